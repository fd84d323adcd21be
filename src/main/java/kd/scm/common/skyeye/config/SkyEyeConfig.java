/*
 * Reads the enabled row of this registry-service configuration, with its id, number and url, in
 * one query; callers must handle the null returned when none is enabled.
 */
package kd.scm.common.skyeye.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Configuration of the SkyEye company-registry service (srm_skyeyeconfig).
 */
public final class SkyEyeConfig {

    private SkyEyeConfig() {
    }

    /** The enabled configuration, or null when none is saved. */
    public static DynamicObject getSkyEyeConfig() {
        return QueryServiceHelper.queryOne("srm_skyeyeconfig", "id,number,url", new QFilter("enable", QCP.equals, "1").toArray());
    }
}
