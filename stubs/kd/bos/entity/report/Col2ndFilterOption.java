// Stand-in for the platform's class Col2ndFilterOption.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The second-pass (column head) filter and sort of one report grid: filter rows
 * ({FieldName, Compare, Value}) and order-by strings.
 */
public class Col2ndFilterOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Map<String, List<Object>>> filterItems;
    private String[] orderbys;
    private boolean only2ndFilter;
    private boolean baseCol2FilterResult;

    public Col2ndFilterOption(List<Map<String, List<Object>>> filterItems, String[] orderbys) {
        this.filterItems = filterItems == null ? new ArrayList<>() : filterItems;
        this.orderbys = orderbys;
    }

    public List<Map<String, List<Object>>> getFilterItems() {
        return filterItems;
    }

    public void addFilterItemInfo(Map<String, List<Object>> item) {
        filterItems.add(item);
    }

    /** Removes the rows of the field; true when there was one. */
    public boolean removeFilterItemInfo(String fieldName) {
        return filterItems.removeIf(item -> {
            List<Object> names = item.get("FieldName");
            return names != null && !names.isEmpty() && fieldName.equals(String.valueOf(names.get(0)));
        });
    }

    public String[] getOrderbys() {
        return orderbys;
    }

    public void setOrderbys(String[] orderbys) {
        this.orderbys = orderbys;
    }

    public boolean isOnly2ndFilter() {
        return only2ndFilter;
    }

    public void setOnly2ndFilter(boolean only2ndFilter) {
        this.only2ndFilter = only2ndFilter;
    }

    public boolean isBaseCol2FilterResult() {
        return baseCol2FilterResult;
    }

    public void setBaseCol2FilterResult(boolean baseCol2FilterResult) {
        this.baseCol2FilterResult = baseCol2FilterResult;
    }
}
