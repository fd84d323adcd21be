package kd.bos.entity;

import java.util.List;
import java.util.Map;

import kd.bos.entity.property.EntryProp;

/**
 * Stand-in for the host platform: an entity of the schema, stored in its table; several entity
 * names may share one table.
 */
public class MainEntityType extends EntityType {

    private final String table;

    public MainEntityType(String name, String table, List<String> fields, Map<String, List<String>> entries) {
        super(name, fields);
        this.table = table;
        entries.forEach((entry, entryFields) -> getProperties().put(entry, new EntryProp(new EntryType(entry, entryFields))));
    }

    public String getTable() {
        return table;
    }
}
