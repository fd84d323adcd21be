/*
 * Gathers SRM checks that the registration services call: a save that turns errors into a result
 * map, the enabled audit orgs as an id filter, and existence checks for audited suppliers and
 * blacklist entries. Each check narrows one QFilter with and, then asks the query helper whether a
 * row exists. Result maps use the keys succed and message, the same shape as the phone check in
 * the registration utils.
 */
package kd.scm.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.enums.BillStatusEnum;

/**
 * Common SRM helpers: saving, audit orgs, suppliers and blacklists.
 */
public final class SrmCommonUtil {

    private SrmCommonUtil() {
    }

    /** Saves the object as the entity; "succed", and "message" with the error when it fails. */
    public static Map<String, Object> saveDynamicObject(String entity, DynamicObject obj) {
        Map<String, Object> result = new HashMap<>(4);
        try {
            // Only a KDBizException becomes a failed result; any other exception from the save
            // reaches the caller.
            SaveServiceHelper.saveOperate(entity, new DynamicObject[] {obj});
            result.put("succed", Boolean.TRUE);
            result.put("message", "");
        } catch (KDBizException e) {
            result.put("succed", Boolean.FALSE);
            result.put("message", e.getMessage());
        }
        return result;
    }

    /**
     * The orgs of the enabled audit orgs (srm_audit_org), narrowed by auditOrgFilter when given:
     * "succed", and under "message" the QFilter of those org ids, or the reason when there is none.
     */
    public static Map<String, Object> getAuditOrgFilter(QFilter auditOrgFilter) {
        // The enable flag is read through the audit-org row's org.enable field, so an audit org
        // whose org is disabled is left out even though its row exists.
        QFilter filter = new QFilter("org.enable", QCP.equals, "1");
        if (auditOrgFilter != null) {
            filter.and(auditOrgFilter);
        }
        List<Long> orgs = QueryServiceHelper.query("srm_audit_org", "org", filter.toArray())
                .stream().map(row -> row.getLong("org")).collect(Collectors.toList());
        Map<String, Object> result = new HashMap<>(4);
        result.put("succed", !orgs.isEmpty());
        // message holds either text or a QFilter, so callers must check succed before casting it:
        // with orgs 7 and 9 it is the filter id in (7, 9); with none, succed is false and message
        // is the loaded text.
        result.put("message", orgs.isEmpty()
                ? ResManager.loadKDString("没有启用的审核组织。", "SrmCommonUtil_0", "scm-common", new Object[0])
                : new QFilter("id", QCP.in, orgs));
        return result;
    }

    /** Whether an audited, enabled row of the entity has that value in the field. */
    public static boolean isSupplier(String field, Object value, String entity) {
        QFilter filter = new QFilter(field, QCP.equals, value);
        // Only audited (C) and enabled rows count, so a saved but unaudited supplier with the same
        // value gives false.
        filter.and(new QFilter("status", QCP.equals, BillStatusEnum.AUDIT.getVal()));
        filter.and(new QFilter("enable", QCP.equals, "1"));
        return QueryServiceHelper.exists(entity, filter.toArray());
    }

    /**
     * Whether an audited enterprise blacklist row matches every one given of the supplier id (0:
     * none), the credit code and the name; false when none is given.
     */
    public static boolean isBlackEnterpirse(long supplierId, String creditno, String name) {
        QFilter filter = new QFilter("auditstatus", QCP.equals, BillStatusEnum.AUDIT.getVal());
        // given records whether any criterion was added; without it the filter would be just
        // auditstatus = C and would match any audited row. Criteria are and-ed, so id 12 with a
        // credit code needs one row that holds both.
        boolean given = false;
        if (supplierId != 0L) {
            filter.and(new QFilter("supplier", QCP.equals, supplierId));
            given = true;
        }
        if (StringUtils.isNotBlank(creditno)) {
            filter.and(new QFilter("societycreditcode", QCP.equals, creditno));
            given = true;
        }
        if (StringUtils.isNotBlank(name)) {
            filter.and(new QFilter("name", QCP.equals, name));
            given = true;
        }
        return given && QueryServiceHelper.exists("srm_blacklist", filter.toArray());
    }

    /** Whether an audited person blacklist row holds the id card. */
    public static boolean isBlackPerson(String idcard) {
        QFilter filter = new QFilter("idcard", QCP.equals, idcard);
        filter.and(new QFilter("auditstatus", QCP.equals, BillStatusEnum.AUDIT.getVal()));
        // A blank id card returns false before any query runs, because && stops at the blank
        // check; the filter is built either way.
        return StringUtils.isNotBlank(idcard) && QueryServiceHelper.exists("srm_blackperson", filter.toArray());
    }
}
