package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: a filter condition of a list or filter scheme, rows of field,
 * compare and value all of which must hold. Its JSON:
 * {"rows":[{"field":"number","compare":"=","value":"A01"}]}.
 */
public class FilterCondition {

    private List<FilterRow> rows = new ArrayList<>();

    public List<FilterRow> getRows() {
        return rows;
    }

    /** One row of a condition. */
    public static class FilterRow {

        private String field;

        private String compare;

        private Object value;

        public String getField() {
            return field;
        }

        public String getCompare() {
            return compare;
        }

        public Object getValue() {
            return value;
        }
    }
}
