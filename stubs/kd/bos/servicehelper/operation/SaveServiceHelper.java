package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/**
 * Stand-in for the host platform: the save operation of an entity, into the store; new objects
 * get their id. It throws KDBizException when the entity is unknown.
 */
public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static void saveOperate(String entity, DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            MemoryStore.save(entity, obj);
        }
    }
}
