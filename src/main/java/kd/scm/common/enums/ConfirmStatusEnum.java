/*
 * Maps the supplier's confirmation states to their stored one-letter codes; getVal returns the
 * code used in query filters, A meaning unconfirmed.
 */
package kd.scm.common.enums;

/**
 * The supplier's confirmation status of a document.
 */
public enum ConfirmStatusEnum {
    /** Waiting for the supplier's confirmation. */
    UNCONFIRM("A"),
    /** Rejected by the supplier. */
    REJECT("C");

    private final String val;

    ConfirmStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
