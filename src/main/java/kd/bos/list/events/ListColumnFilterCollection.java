package kd.bos.list.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.LogicOperate;

/**
 * Extra column filters a listener ORs to the user's column header filter. Every filter is kept
 * twice: as a {@link ListColumnFilter} and as a filter-scheme row (FieldName, Compare, Value, Id,
 * Logic OR to the next row), so both lists have the same length. A bean, cached as JSON.
 */
public class ListColumnFilterCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ListColumnFilter> listColumnFilters = new ArrayList<>();

    private List<Map<String, List<Object>>> listColumnListMapFilters = new ArrayList<>();

    /**
     * Adds a filter and its scheme row.
     */
    public void addListColumnFilter(ListColumnFilter listColumnFilter) {
        listColumnFilters.add(listColumnFilter);
        Map<String, List<Object>> row = new HashMap<>(8);
        List<Object> fieldName = new ArrayList<>(1);
        fieldName.add(listColumnFilter.getFieldName());
        row.put("FieldName", fieldName);
        List<Object> compare = new ArrayList<>(1);
        if (listColumnFilter.getCompareType() != null) {
            compare.add(listColumnFilter.getCompareType().getId());
        }
        row.put("Compare", compare);
        List<Object> values = new ArrayList<>();
        if (listColumnFilter.getValues() != null && !listColumnFilter.getValues().isEmpty()) {
            values.addAll(listColumnFilter.getValues());
        } else if (listColumnFilter.getValue() != null) {
            values.add(listColumnFilter.getValue());
        }
        row.put("Value", values);
        row.put("Id", listColumnFilter.getIds() != null ? new ArrayList<>(listColumnFilter.getIds())
                : new ArrayList<>());
        row.put("Logic", new ArrayList<>(List.of(Integer.valueOf(LogicOperate.OR.getValue()))));
        listColumnListMapFilters.add(row);
    }

    public List<ListColumnFilter> getlistColumnFilters() {
        return listColumnFilters;
    }

    public void setListColumnFilters(List<ListColumnFilter> listColumnFilters) {
        this.listColumnFilters = listColumnFilters;
    }

    public List<Map<String, List<Object>>> getListColumnListMapFilters() {
        return listColumnListMapFilters;
    }

    public void setListColumnListMapFilters(List<Map<String, List<Object>>> listColumnListMapFilters) {
        this.listColumnListMapFilters = listColumnListMapFilters;
    }
}
