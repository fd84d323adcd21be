package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: creates data objects of an entity and loads them whole, with
 * their entry rows.
 */
public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entity) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
        if (type == null) {
            throw new KDBizException("Entity not found in the schema: " + entity);
        }
        return new DynamicObject(type);
    }

    /** The object with that id, or null. */
    public static DynamicObject loadSingle(Object pk, String entity) {
        List<Map<String, Object>> rows = MemoryStore.rows(entity, new QFilter("id", "=", pk).toArray());
        return rows.isEmpty() ? null : fill(newDynamicObject(entity), rows.get(0));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fill(DynamicObject obj, Map<String, Object> row) {
        EntityType type = obj.getDataEntityType();
        row.forEach((name, value) -> {
            if (type.getProperties().get(name) instanceof EntryProp) {
                DynamicObjectCollection entries = obj.getDynamicObjectCollection(name);
                EntityType entryType = ((EntryProp) type.getProperties().get(name)).getItemType();
                ((List<Map<String, Object>>) value).forEach(entryRow -> entries.add(fill(new DynamicObject(entryType), entryRow)));
            } else {
                obj.set(name, value);
            }
        });
        return obj;
    }
}
