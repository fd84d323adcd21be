package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: paged queries and counts over the store.
 */
public final class ORM {

    private ORM() {
    }

    public static ORM create() {
        return new ORM();
    }

    /** The page of rows from startRowIndex (0 is the first), at most pageRows of them, by id. */
    public DataSet queryDataSet(String algoKey, String entity, String selects, QFilter[] filters, String orderBy,
                                int startRowIndex, int pageRows) {
        return new DataSet(MemoryStore.select(entity, selects, filters, orderBy == null ? "id" : orderBy, startRowIndex, pageRows));
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        return new DynamicObjectCollection(dataSet.getRows());
    }

    /** How many rows meet the filters; the selected fields and the order do not change it. */
    public int count(String algoKey, String entity, String selects, QFilter[] filters, String orderBy) {
        return MemoryStore.rows(entity, filters).size();
    }
}
