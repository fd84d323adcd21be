/*
 * Answers supplier-lifecycle questions from a system parameter and two entities: whether lifecycle
 * management is on, which orgs a supplier has quit or is invalid in, and whether a qualification
 * bill is still open. The supplier is matched by name and by a code whose column codeField picks
 * from the type, so every lookup shares one type rule. The two-argument lookups fix the type to A,
 * the credit code.
 */
package kd.scm.common.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.constant.SupplierLifeCycleConstant;
import kd.scm.common.enums.BillStatusEnum;

/**
 * Supplier lifecycle management: the supplier's status in each org (srm_supplierstatus) and its
 * multi-org qualification bills (srm_aptitudeexam). A supplier is known by its name and a code
 * whose type is "A" credit code, "B" DUNS number or "C" id card.
 */
public final class SupplierLifeCycleManagerUtil {

    private static final String SRM_APP_ID = "XV1IC150UR4";

    private SupplierLifeCycleManagerUtil() {
    }

    /** The system parameter "supplierlifecycle" of the supplier app. */
    public static boolean isEnableSupplierLifeCycleManager() {
        String value = ParamUtil.getSysCtrlParam(SRM_APP_ID, "supplierlifecycle");
        // Accepts 1, or true in any case; null, 0 or any other text means off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The orgs where the supplier with that name and credit code has quit or is invalid. */
    public static Set<Long> getQuitOrInvalidOrgSet(String name, String creditcode) {
        // Gives the same result as the two-argument form below, since both fix the code type to A.
        return getQuitOrInvalidOrgVaildRegistrationSet(name, creditcode, "A");
    }

    /** The orgs where the supplier may register again, by credit code; never null. */
    public static Set<Long> getQuitOrInvalidOrgVaildRegistrationSet(String name, String code) {
        return getQuitOrInvalidOrgVaildRegistrationSet(name, code, "A");
    }

    /** The orgs where the supplier with that name and code has quit or is invalid; never null. */
    public static Set<Long> getQuitOrInvalidOrgVaildRegistrationSet(String name, String code, String type) {
        // A blank name or a blank code returns a new empty set without querying, so callers never
        // get null.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(code)) {
            return new HashSet<>(0);
        }
        QFilter filter = new QFilter("name", QCP.equals, name);
        filter.and(new QFilter(codeField(type), QCP.equals, code));
        // Only E (quit) and F (invalid) count; a supplier still registered (A) in an org does not
        // make that org eligible.
        filter.and(new QFilter("supplier_status", QCP.in,
                List.of(SupplierLifeCycleConstant.SUPSTATUS_QUIT, SupplierLifeCycleConstant.SUPSTATUS_INVALID)));
        // Collected as a set, so an org with both a quit row and an invalid row appears once.
        return QueryServiceHelper.query("srm_supplierstatus", "org", filter.toArray())
                .stream().map(row -> row.getLong("org")).collect(Collectors.toSet());
    }

    /** Whether a qualification bill for that code is not yet audited. */
    public static boolean hasUncompletedMulSrmAptitudeBill(String code, String type) {
        if (StringUtils.isBlank(code)) {
            return false;
        }
        QFilter filter = new QFilter(codeField(type), QCP.equals, code);
        // Any billstatus other than C counts as open, so a saved (A) bill for the code makes this
        // true.
        filter.and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getVal()));
        return QueryServiceHelper.exists("srm_aptitudeexam", filter.toArray());
    }

    private static String codeField(String type) {
        // Type B selects the DUNS column and C the id card; A, null or any other type falls back
        // to the credit code.
        if ("B".equals(type)) {
            return "dunsnumber";
        }
        return "C".equals(type) ? "idcard" : "societycreditcode";
    }
}
