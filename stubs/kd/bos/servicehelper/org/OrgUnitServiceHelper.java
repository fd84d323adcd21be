package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host platform: the org tree. The root org is the org with no parent.
 */
public final class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    public static long getRootOrgId() {
        DynamicObject root = QueryServiceHelper.queryOne("bos_org", "id", new QFilter("parent", "=", null).toArray());
        return root == null ? 0L : root.getLong("id");
    }
}
