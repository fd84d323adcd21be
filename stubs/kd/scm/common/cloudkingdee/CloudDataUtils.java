package kd.scm.common.cloudkingdee;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the outside cloud company-data service, which can't be reached here: it answers
 * from the company registry held in the stand-in's store (cloud_companyinfo).
 */
public final class CloudDataUtils {

    private static final String FIELDS = "name,socialcreditcode,legalperson,registedmoney,address,establisdate,"
            + "insuredpersons,profile,businessscope,email,phone";

    private CloudDataUtils() {
    }

    /** The company registered under that name, or null. */
    public static CompanyInfo getCompanyInfo(String name) {
        DynamicObject row = QueryServiceHelper.queryOne("cloud_companyinfo", FIELDS, new QFilter("name", "=", name).toArray());
        return row == null ? null : new CompanyInfo(row);
    }
}
