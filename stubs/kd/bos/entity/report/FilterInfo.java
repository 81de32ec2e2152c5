// Stand-in for the platform's class FilterInfo.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;

/**
 * The filter of a report query: the filter panel's values, the table-head filter items, the flex
 * items, the common filter conditions by entity, the permission filters, and the
 * second-pass option per grid.
 */
public class FilterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FilterItemInfo> filterItems = new ArrayList<>();
    private List<FilterItemInfo> flexFilterItems = new ArrayList<>();
    private List<FilterItemInfo> tableHeadFilterItems = new ArrayList<>();
    private Map<String, FilterCondition> commFilter = new LinkedHashMap<>();
    private List<ReportBaseDataFilterInfo> bdRightQFilters = new ArrayList<>();
    private Map<String, Col2ndFilterOption> col2ndFilterOptions = new HashMap<>();

    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }

    public void addFilterItem(String propName, Object value) {
        filterItems.add(new FilterItemInfo(propName, value));
    }

    /** The item of the property, or null. */
    public FilterItemInfo getFilterItem(String propName) {
        for (FilterItemInfo item : filterItems) {
            if (propName.equals(item.getPropName())) {
                return item;
            }
        }
        return null;
    }

    /** The value of the property's item, or null. */
    public Object getValue(String propName) {
        FilterItemInfo item = getFilterItem(propName);
        return item == null ? null : item.getValue();
    }

    /** The value as a long: a data entity gives its primary key; a missing value gives 0. */
    public long getLong(String propName) {
        Object value = getValue(propName);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return 0L;
        }
        return Long.parseLong(value.toString().trim());
    }

    public List<FilterItemInfo> getFlexFilterItems() {
        return flexFilterItems;
    }

    public void setFlexFilterItems(List<FilterItemInfo> flexFilterItems) {
        this.flexFilterItems = flexFilterItems == null ? new ArrayList<>() : flexFilterItems;
    }

    public List<FilterItemInfo> getTableHeadFilterItems() {
        return tableHeadFilterItems;
    }

    public void setTableHeadFilterItems(List<FilterItemInfo> tableHeadFilterItems) {
        this.tableHeadFilterItems = tableHeadFilterItems == null ? new ArrayList<>() : tableHeadFilterItems;
    }

    /** Adds the filter panel's field values as filter items. */
    public void addDefaultFilters(List<FilterItemInfo> items) {
        if (items != null) {
            filterItems.addAll(items);
        }
    }

    public void addCommFilter(String entityNumber, FilterCondition condition, ITimeService timeService, IUserService userService) {
        commFilter.put(entityNumber, condition);
    }

    /** The common filter conditions by entity number. */
    public Map<String, FilterCondition> getCommFilter() {
        return commFilter;
    }

    public void addBdRightQFilters(ReportBaseDataFilterInfo info) {
        bdRightQFilters.add(info);
    }

    public List<ReportBaseDataFilterInfo> getBdRightQFilters() {
        return bdRightQFilters;
    }

    public Col2ndFilterOption getCol2ndFilterOption(String ctrlKey) {
        return col2ndFilterOptions.get(ctrlKey);
    }

    public void setCol2ndFilterOption(String ctrlKey, Col2ndFilterOption option) {
        if (option == null) {
            col2ndFilterOptions.remove(ctrlKey);
        } else {
            col2ndFilterOptions.put(ctrlKey, option);
        }
    }

    /** Takes over the second-pass options of another filter. */
    public void copyCol2ndFilterOption(FilterInfo other) {
        if (other != null && other != this) {
            col2ndFilterOptions.putAll(other.col2ndFilterOptions);
        }
    }
}
