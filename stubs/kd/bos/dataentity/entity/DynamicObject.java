package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.entity.EntityType;

/**
 * Stand-in for the host platform: a data object, its values held by name (names ignore case). A
 * query's result has no entity type.
 */
public class DynamicObject {

    private final EntityType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    /** The values by lower-case name, entries as DynamicObjectCollection. */
    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * This stub accepts any name and gives null for an unknown one, whereas the platform object
     * throws for a property its entity type lacks.
     */
    public Object get(String name) {
        return values.get(name.toLowerCase(Locale.ROOT));
    }

    public void set(String name, Object value) {
        values.put(name.toLowerCase(Locale.ROOT), value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || String.valueOf(value).trim().isEmpty() ? 0L : Long.parseLong(String.valueOf(value).trim());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new DynamicObjectCollection());
    }
}
