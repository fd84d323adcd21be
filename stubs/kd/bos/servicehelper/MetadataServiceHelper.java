package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.entity.MainEntityType;

/**
 * Stand-in for the host platform: entity metadata, read from the schema that ships with the main
 * code (metadata/schema.json: tables, each with its entity names, fields and entries).
 */
public final class MetadataServiceHelper {

    private static Map<String, MainEntityType> types;

    private MetadataServiceHelper() {
    }

    /** The entity's type, or null when the schema has no such entity. */
    public static MainEntityType getDataEntityType(String entity) {
        return schema().get(entity);
    }

    private static synchronized Map<String, MainEntityType> schema() {
        if (types == null) {
            Map<String, MainEntityType> read = new HashMap<>();
            try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/schema.json")) {
                List<Table> tables = new ObjectMapper().readValue(in, new TypeReference<List<Table>>() { });
                for (Table table : tables) {
                    for (String entity : table.entities) {
                        read.put(entity, new MainEntityType(entity, table.table, table.fields, table.entries));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                throw new IllegalStateException("Cannot read the schema metadata/schema.json", e);
            }
            types = read;
        }
        return types;
    }

    /** One table of the schema file. */
    public static final class Table {
        public String table;
        public List<String> entities;
        public List<String> fields;
        public Map<String, List<String>> entries = new HashMap<>();
    }
}
