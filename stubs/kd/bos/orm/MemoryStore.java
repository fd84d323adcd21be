package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Stand-in for the host platform: its database, held in memory. Each entity of the schema maps to
 * a table of rows; several entity names may share one table. A row holds its values by lower-case
 * name, a referenced value under its dotted path ("org.enable"), and its entries as lists of rows.
 * The host fills it with put and empties it with clear.
 */
public final class MemoryStore {

    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    private static long lastId = 100000L;

    private MemoryStore() {
    }

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Saves a new object of the entity with the given field, value pairs; for the host's data. */
    public static DynamicObject put(String entity, Object... fieldsAndValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            obj.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        save(entity, obj);
        return obj;
    }

    /**
     * The value at a path; "x.id" reads the reference x itself when the row holds no "x.id", and a
     * number literal stands for itself.
     */
    public static Object read(Map<String, Object> row, String path) {
        String key = path.trim().toLowerCase(Locale.ROOT);
        if (key.matches("-?\\d+(\\.\\d+)?")) {
            return key;
        }
        if (row.containsKey(key) || !key.endsWith(".id")) {
            return row.get(key);
        }
        return read(row, key.substring(0, key.length() - 3));
    }

    /** Inserts the object into the entity's table, or replaces the row with its id; a new object gets its id here. */
    public static synchronized void save(String entity, DynamicObject obj) {
        List<Map<String, Object>> table = table(entity);
        if (obj.getLong("id") == 0L) {
            obj.set("id", ++lastId);
        }
        Map<String, Object> row = toRow(obj);
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(table.get(i).get("id"), row.get("id"))) {
                table.set(i, row);
                return;
            }
        }
        table.add(row);
    }

    /** The rows that meet every filter, as stored. */
    public static synchronized List<Map<String, Object>> rows(String entity, QFilter[] filters) {
        return table(entity).stream().filter(row -> meets(row, filters)).collect(Collectors.toList());
    }

    /** The selected fields of the rows that meet every filter, ordered by one field, then paged. */
    public static DynamicObjectCollection select(String entity, String selects, QFilter[] filters, String orderBy,
                                                 int start, int limit) {
        List<Map<String, Object>> rows = rows(entity, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows.sort(Comparator.comparing(row -> read(row, orderBy), Comparator.nullsFirst(QFilter::compareValues)));
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : rows.subList(Math.min(start, rows.size()), (int) Math.min(start + (long) limit, rows.size()))) {
            DynamicObject obj = new DynamicObject(null);
            for (String field : selects.split(",")) {
                obj.set(field.trim(), read(row, field));
            }
            result.add(obj);
        }
        return result;
    }

    /** Removes the rows that meet every filter and answers how many. */
    public static synchronized int delete(String entity, QFilter[] filters) {
        List<Map<String, Object>> table = table(entity);
        int before = table.size();
        table.removeIf(row -> meets(row, filters));
        return before - table.size();
    }

    private static boolean meets(Map<String, Object> row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static List<Map<String, Object>> table(String entity) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
        if (type == null) {
            throw new KDBizException("Entity not found in the schema: " + entity);
        }
        return TABLES.computeIfAbsent(type.getTable(), k -> new ArrayList<>());
    }

    /** Booleans are stored as "1" or "0"; entries as lists of rows. */
    private static Map<String, Object> toRow(DynamicObject obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        obj.getValues().forEach((name, value) -> {
            if (value instanceof DynamicObjectCollection) {
                row.put(name, ((DynamicObjectCollection) value).stream().map(MemoryStore::toRow).collect(Collectors.toList()));
            } else {
                row.put(name, value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value);
            }
        });
        return row;
    }
}
