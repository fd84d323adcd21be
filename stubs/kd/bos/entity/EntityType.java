package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host platform: the fields of an entity or entry, read from the schema.
 */
public class EntityType {

    private final String name;

    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected EntityType(String name, List<String> fields) {
        this.name = name;
        properties.put("id", "id");
        for (String field : fields) {
            properties.put(field.toLowerCase(Locale.ROOT), field);
        }
    }

    public String getName() {
        return name;
    }

    /** Fields by name; an entry is held as its EntryProp. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /** The field that a path such as "org" or "org.enable" starts with, or null. */
    public Object findProperty(String path) {
        return properties.get(path.split("\\.")[0].toLowerCase(Locale.ROOT));
    }
}
