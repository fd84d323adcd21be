/*
 * Builds one query from up to four field-equals-value pairs plus an optional extra filter and runs
 * it once. It returns either the first row or the whole collection, so callers cast the Object
 * result according to the queryType they passed.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Record lookups by up to four field = value conditions.
 */
public final class QueryRecordUtil {

    private QueryRecordUtil() {
    }

    /**
     * The rows of the entity where each given field equals its value (a null field is skipped),
     * and that meet filter when given, ordered by orderBy. With queryType "queryOne", the first
     * row or null; otherwise all of them.
     */
    public static Object queryRecordSet(String entity, String selects, String field1, Object value1, String field2,
                                        Object value2, String field3, Object value3, String field4, Object value4,
                                        String orderBy, String queryType, QFilter filter) {
        List<QFilter> filters = new ArrayList<>(5);
        String[] fields = {field1, field2, field3, field4};
        Object[] values = {value1, value2, value3, value4};
        // Fields and values pair up by position; a null field skips its value, so with field2
        // null, value2 is ignored even when it is set.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                filters.add(new QFilter(fields[i], QCP.equals, values[i]));
            }
        }
        if (filter != null) {
            filters.add(filter);
        }
        // The filter array may be empty when no field and no extra filter are given; orderBy is
        // passed through unchanged.
        DynamicObjectCollection rows = QueryServiceHelper.query(entity, selects, filters.toArray(new QFilter[0]), orderBy);
        // Any other queryType, null included, returns the collection; queryOne takes the first row
        // in orderBy order from the full result.
        if ("queryOne".equals(queryType)) {
            return rows.isEmpty() ? null : rows.get(0);
        }
        return rows;
    }
}
