package kd.scm.common.skyeye;

import kd.scm.common.cloudkingdee.CloudDataUtils;
import kd.scm.common.cloudkingdee.CompanyInfo;

/**
 * Stand-in for the outside SkyEye company-registry service, which can't be reached here: it checks
 * against the company registry held in the stand-in's store.
 */
public final class SkyEyeApiUtil {

    private SkyEyeApiUtil() {
    }

    /** True when the registry holds a company of that name with that social credit code. */
    public static boolean verifySupplier(String name, String creditno) {
        CompanyInfo company = CloudDataUtils.getCompanyInfo(name);
        return company != null && creditno != null && creditno.equals(company.getSocialCreditCode());
    }
}
