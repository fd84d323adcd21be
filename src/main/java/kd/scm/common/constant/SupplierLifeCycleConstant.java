/*
 * Holds the one-letter codes of supplier_status; the lifecycle util filters on E and F to find the
 * orgs a supplier may register in again.
 */
package kd.scm.common.constant;

/**
 * Supplier lifecycle statuses (field supplier_status).
 */
public final class SupplierLifeCycleConstant {

    /** Registered, waiting for audit. */
    public static final String SUPSTATUS_REGISTER = "A";

    /** Quit from an org. */
    public static final String SUPSTATUS_QUIT = "E";

    /** Invalid in an org. */
    public static final String SUPSTATUS_INVALID = "F";

    private SupplierLifeCycleConstant() {
    }
}
