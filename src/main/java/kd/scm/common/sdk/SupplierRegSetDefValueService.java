/*
 * Implements the registration-default extension point with an empty method, so calling it before
 * the save leaves the registration unchanged; a replacing implementation is where further defaults
 * belong.
 */
package kd.scm.common.sdk;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.scm.srm.extpoint.ISupplierRegSetDefValueService;

/**
 * The standard implementation of the extension point. The submit service has already set every
 * default of the standard product, so it adds none; an extension installed on the platform sets
 * its own.
 */
public class SupplierRegSetDefValueService implements ISupplierRegSetDefValueService {

    @Override
    public void setFieldsDefValue(DynamicObject supplierReg) {
        // the standard product sets no further defaults
    }
}
