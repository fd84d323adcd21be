package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host platform: org permissions, answered from the user's rows of perm_userorg.
 */
public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entity, String permItem) {
        // viewType, appId, entity and permItem are ignored here, unlike the platform's permission
        // check.
        List<Long> orgs = QueryServiceHelper.query("perm_userorg", "org", new QFilter("user", "=", userId).toArray())
                .stream().map(row -> row.getLong("org")).distinct().collect(Collectors.toList());
        return new HasPermOrgResult(orgs);
    }
}
