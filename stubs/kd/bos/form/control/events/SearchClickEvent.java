// Stand-in for the platform's class SearchClickEvent.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.orm.query.QFilter;

/**
 * Raised when a filter container searches: the filter values posted and what they were parsed into.
 */
public class SearchClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<Map<String, List<Object>>>> filterValues;
    private final String entryEntity;
    private final IFilterModel filterModel;
    private FilterParameter filterParameter;
    private final Map<String, List<Object>> currentCommonFilter;
    private final List<QFilter> fastQFilters;
    private Map<String, List<Object>> defaultCommonFilters;

    public SearchClickEvent(Object source, Map<String, List<Map<String, List<Object>>>> filterValues, String entryEntity,
            IFilterModel filterModel, FilterParameter filterParameter, Map<String, List<Object>> currentCommonFilter,
            List<QFilter> fastQFilters) {
        super(source);
        this.filterValues = filterValues;
        this.entryEntity = entryEntity;
        this.filterModel = filterModel;
        this.filterParameter = filterParameter;
        this.currentCommonFilter = currentCommonFilter;
        this.fastQFilters = fastQFilters;
    }

    /** The posted values by filter area ("customfilter", "schemefilter", "fastfilter", ...). */
    public Map<String, List<Map<String, List<Object>>>> getFilterValues() {
        return filterValues;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public IFilterModel getFilterModel() {
        return filterModel;
    }

    public FilterParameter getFilterParameter() {
        return filterParameter;
    }

    public void setFilterParameter(FilterParameter filterParameter) {
        this.filterParameter = filterParameter;
    }

    /** The values of the common filter columns, by field name. */
    public Map<String, List<Object>> getCurrentCommonFilter() {
        return currentCommonFilter;
    }

    public List<QFilter> getFastQFilters() {
        return fastQFilters;
    }

    public Map<String, List<Object>> getDefaultCommonFilters() {
        return defaultCommonFilters;
    }

    public void setDefaultCommonFilters(Map<String, List<Object>> defaultCommonFilters) {
        this.defaultCommonFilters = defaultCommonFilters;
    }
}
