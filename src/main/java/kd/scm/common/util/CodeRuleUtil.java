/*
 * Hands out bill numbers by reading the entity's coding rule, raising its stored serial, saving
 * the rule and then formatting the number. synchronized keeps two callers in one process from
 * reading the same serial.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Bill numbers from the coding rules (bos_coderule): a prefix and a serial of fixed length.
 */
public final class CodeRuleUtil {

    private CodeRuleUtil() {
    }

    /** The next number of the entity's coding rule, which it takes; null when none is saved. */
    public static synchronized String getCodeRule(String entity) {
        DynamicObject found = QueryServiceHelper.queryOne("bos_coderule", "id", new QFilter("bizobject", QCP.equals, entity).toArray());
        if (found == null) {
            return null;
        }
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(found.getLong("id"), "bos_coderule");
        // The raised serial is saved before it is formatted, so a number once returned is not
        // handed out again even if the caller later fails.
        long serial = rule.getLong("currentseq") + 1;
        rule.set("currentseq", serial);
        SaveServiceHelper.saveOperate("bos_coderule", new DynamicObject[] {rule});
        String prefix = rule.getString("prefix") == null ? "" : rule.getString("prefix");
        // Pads the serial with zeros to seqlength, at least 1: prefix PO, seqlength 5 and serial
        // 42 give PO00042; a longer serial is not cut, so 123456 stays whole.
        return prefix + String.format("%0" + Math.max(1, rule.getLong("seqlength")) + "d", serial);
    }
}
