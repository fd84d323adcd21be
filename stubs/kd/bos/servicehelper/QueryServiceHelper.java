package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: read-only queries over the store, giving the selected fields.
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entity, String selects, QFilter[] filters) {
        return query(entity, selects, filters, null);
    }

    public static DynamicObjectCollection query(String entity, String selects, QFilter[] filters, String orderBy) {
        return MemoryStore.select(entity, selects, filters, orderBy, 0, Integer.MAX_VALUE);
    }

    /** The first match, or null. */
    public static DynamicObject queryOne(String entity, String selects, QFilter[] filters) {
        DynamicObjectCollection rows = MemoryStore.select(entity, selects, filters, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !MemoryStore.rows(entity, filters).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selects, QFilter[] filters, String orderBy) {
        return new DataSet(MemoryStore.select(entity, selects, filters, orderBy == null ? "id" : orderBy, 0, Integer.MAX_VALUE));
    }
}
