/*
 * Looks up one bos_sysparameter row by app id and parameter key and returns its value as text; the
 * lifecycle util turns that text into a flag.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * System parameters of the apps.
 */
public final class ParamUtil {

    private ParamUtil() {
    }

    /** The value of an app's system parameter, or null when it is not set. */
    public static String getSysCtrlParam(String appId, String key) {
        // Both conditions must match; queryOne returns null when no row does, so an unset
        // parameter yields null rather than an error.
        QFilter filter = new QFilter("app", QCP.equals, appId).and(new QFilter("param", QCP.equals, key));
        DynamicObject param = QueryServiceHelper.queryOne("bos_sysparameter", "value", filter.toArray());
        return param == null ? null : param.getString("value");
    }
}
