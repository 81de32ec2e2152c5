package kd.bos.filter;

import java.util.List;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * Scheme filter column of a base data field. Its items can depend on another scheme base data
 * column, and the designer's filter condition narrows them.
 */
@SdkPublic
public class SchemeBaseDataFilterColumn extends SchemeFilterColumn {

    private DependField dependField;

    private FilterCondition filter;

    @Override
    DependField getDependField() {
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

    @Override
    protected List<QFilter> getCustomFilter(MainEntityType mainEntityType) {
        return CommonBaseDataFilterColumn.addConditionFilter(super.getCustomFilter(mainEntityType), mainEntityType, filter);
    }
}
