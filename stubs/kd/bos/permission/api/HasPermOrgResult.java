package kd.bos.permission.api;

import java.util.List;

/**
 * Stand-in for the host platform: the orgs a user has permission on.
 */
public class HasPermOrgResult {

    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(List<Long> hasPermOrgs) {
        this.hasPermOrgs = hasPermOrgs;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
