package kd.sdk.scm.srm.extpoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkPublic;

/**
 * Extension point: sets default values of a supplier registration before it is saved.
 */
@SdkPublic
public interface ISupplierRegSetDefValueService {

    /** Sets default values on the registration (adm_supplier), which is saved afterwards. */
    void setFieldsDefValue(DynamicObject supplierReg);
}
