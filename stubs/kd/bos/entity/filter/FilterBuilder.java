package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: turns a filter condition into a QFilter over an entity's fields;
 * a field that the entity does not have is refused.
 */
public class FilterBuilder {

    private final MainEntityType type;

    private final FilterCondition condition;

    private QFilter qFilter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    public void buildFilter() {
        qFilter = null;
        for (FilterCondition.FilterRow row : condition.getRows()) {
            if (type == null || type.findProperty(row.getField()) == null) {
                throw new KDBizException("Unknown filter field: " + row.getField());
            }
            QFilter rowFilter = new QFilter(row.getField(), row.getCompare(), row.getValue());
            qFilter = qFilter == null ? rowFilter : qFilter.and(rowFilter);
        }
    }

    /** The built filter; null when the condition has no rows. */
    public QFilter getQFilter() {
        return qFilter;
    }
}
