// Stand-in for the platform's class FilterBuilderParameter.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;

/** What a FilterBuilder builds from: the entity, the stored condition and options. */
public class FilterBuilderParameter {

    private final MainEntityType mainType;
    private final FilterCondition filterCondition;
    private ModelTypeFilterValueSetter filterValueSetter;
    private boolean needParseBaseDataIds;

    public FilterBuilderParameter(MainEntityType mainType, FilterCondition filterCondition) {
        this.mainType = mainType;
        this.filterCondition = filterCondition;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public FilterBuilderParameter setFilterValueSetter(ModelTypeFilterValueSetter filterValueSetter) {
        this.filterValueSetter = filterValueSetter;
        return this;
    }

    public FilterBuilderParameter setNeedParseBaseDataIds(boolean needParseBaseDataIds) {
        this.needParseBaseDataIds = needParseBaseDataIds;
        return this;
    }
}
