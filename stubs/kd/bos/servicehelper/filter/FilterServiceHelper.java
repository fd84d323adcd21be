package kd.bos.servicehelper.filter;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host platform: the filter schemes saved in the store (bos_filterscheme) for a
 * form, and the QFilter of one.
 */
public final class FilterServiceHelper {

    private FilterServiceHelper() {
    }

    public static List<FilterScheme> getSchemeList(String formId) {
        return QueryServiceHelper.query("bos_filterscheme", "isdefault,filtercondition", new QFilter("formid", "=", formId).toArray())
                .stream().map(row -> new FilterScheme(row.getBoolean("isdefault"), row.getString("filtercondition")))
                .collect(Collectors.toList());
    }

    /** The given filter joined with the scheme's condition. */
    public static QFilter getQFilterByFilterScheme(FilterScheme scheme, String formId, QFilter filter) {
        FilterCondition condition = SerializationUtils.fromJsonString(scheme.getConditionJson(), FilterCondition.class);
        FilterBuilder builder = new FilterBuilder(MetadataServiceHelper.getDataEntityType(formId), condition);
        builder.buildFilter();
        return builder.getQFilter() == null ? filter : filter.and(builder.getQFilter());
    }
}
