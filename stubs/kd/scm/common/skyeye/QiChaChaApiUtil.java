package kd.scm.common.skyeye;

/**
 * Stand-in for the outside QiChaCha company-registry service, which can't be reached here: it
 * checks against the same company registry held in the stand-in's store.
 */
public final class QiChaChaApiUtil {

    private QiChaChaApiUtil() {
    }

    /** True when the registry holds a company of that name with that social credit code. */
    public static boolean verifySupplier(String name, String creditno) {
        return SkyEyeApiUtil.verifySupplier(name, creditno);
    }
}
