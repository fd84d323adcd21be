package kd.scm.common.cloudkingdee;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the outside cloud company-data service: one company as it answers it, read from a
 * row of the company registry held in the stand-in's store (cloud_companyinfo).
 */
public class CompanyInfo {

    private final DynamicObject row;

    CompanyInfo(DynamicObject row) {
        this.row = row;
    }

    public String getSocialCreditCode() {
        return row.getString("socialcreditcode");
    }

    public String getLegalPerson() {
        return row.getString("legalperson");
    }

    public String getRegistedMoney() {
        return row.getString("registedmoney");
    }

    public String getAddress() {
        return row.getString("address");
    }

    public String getEstablisDate() {
        return row.getString("establisdate");
    }

    public String getInsuredPersons() {
        return row.getString("insuredpersons");
    }

    public String getProfile() {
        return row.getString("profile");
    }

    public String getBusinessScope() {
        return row.getString("businessscope");
    }

    public String getEmail() {
        return row.getString("email");
    }

    public String getPhone() {
        return row.getString("phone");
    }
}
