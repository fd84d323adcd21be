/*
 * Reads the enabled row of this registry-service configuration, with its id, number and url, in a
 * single query; callers must handle the null that comes back when no enabled row exists.
 */
package kd.scm.common.skyeye.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Configuration of the QiChaCha company-registry service (srm_qichachaconfig).
 */
public final class QiChaChaConfig {

    private QiChaChaConfig() {
    }

    /** The enabled configuration, or null when none is saved. */
    public static DynamicObject getQiChaChaConfig() {
        return QueryServiceHelper.queryOne("srm_qichachaconfig", "id,number,url", new QFilter("enable", QCP.equals, "1").toArray());
    }
}
