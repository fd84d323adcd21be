/*
 * Passes an entity name straight to the platform helper that creates a new data object, so callers
 * need not use that helper directly.
 */
package kd.scm.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Data object helpers.
 */
public final class ORMUtil {

    private ORMUtil() {
    }

    /** A new, unsaved data object of the entity. */
    public static DynamicObject newDynamicObject(String entity) {
        return BusinessDataServiceHelper.newDynamicObject(entity);
    }
}
