/*
 * Maps bill statuses to the one-letter codes stored in status fields; getVal gives the code that
 * filters compare against.
 */
package kd.scm.common.enums;

/**
 * Bill status of a document.
 */
public enum BillStatusEnum {
    /** Saved, not yet submitted. */
    SAVE("A"),
    /** Audited. */
    AUDIT("C");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
