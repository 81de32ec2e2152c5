package kd.bos.filter;

import java.util.List;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * Common filter column of a base data field. Its items can depend on another common base data
 * column, and the designer's filter condition narrows them.
 */
@SdkPublic
public class CommonBaseDataFilterColumn extends CommonFilterColumn {

    private DependField dependField;

    private FilterCondition filter;

    @ComplexPropertyAttribute
    public DependField getDependField() {
        return dependField;
    }

    public void setDependField(DependField dependField) {
        this.dependField = dependField;
    }

    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }

    /**
     * Adds the designer's filter condition, built on the base data entity, to the filters of the
     * base data items.
     */
    @Override
    protected List<QFilter> getCustomFilter(MainEntityType mainEntityType) {
        return addConditionFilter(super.getCustomFilter(mainEntityType), mainEntityType, filter);
    }

    /**
     * Adds the filter built from the condition on the base data entity to the filters, unless
     * there is no entity or condition or the condition builds no filter; returns the filters.
     */
    static List<QFilter> addConditionFilter(List<QFilter> qFilters, MainEntityType baseDataEntityType,
            FilterCondition filterCondition) {
        if (baseDataEntityType == null || filterCondition == null) {
            return qFilters;
        }
        FilterBuilder filterBuilder = new FilterBuilder(baseDataEntityType, filterCondition);
        filterBuilder.buildFilter();
        QFilter conditionFilter = filterBuilder.getQFilter();
        if (conditionFilter != null) {
            qFilters.add(conditionFilter);
        }
        return qFilters;
    }
}
