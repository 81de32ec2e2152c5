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
        List<QFilter> qFilters = super.getCustomFilter(mainEntityType);
        QFilter conditionFilter = buildConditionFilter(mainEntityType, filter);
        if (conditionFilter != null) {
            qFilters.add(conditionFilter);
        }
        return qFilters;
    }

    static QFilter buildConditionFilter(MainEntityType baseDataEntityType, FilterCondition filterCondition) {
        if (baseDataEntityType == null || filterCondition == null) {
            return null;
        }
        FilterBuilder filterBuilder = new FilterBuilder(baseDataEntityType, filterCondition);
        filterBuilder.buildFilter();
        return filterBuilder.getQFilter();
    }
}
