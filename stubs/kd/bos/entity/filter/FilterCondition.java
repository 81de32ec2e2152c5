// Stand-in for the platform's class FilterCondition.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A stored filter: rows of conditions, and whether it also applies in lists. */
public class FilterCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SimpleFilterRow> filterRow = new ArrayList<>();
    private boolean forList;

    @CollectionPropertyAttribute(name = "FilterRow", collectionItemPropertyType = SimpleFilterRow.class)
    public List<SimpleFilterRow> getFilterRow() {
        return filterRow;
    }

    public void setFilterRow(List<SimpleFilterRow> filterRow) {
        this.filterRow = filterRow == null ? new ArrayList<>() : filterRow;
    }

    @SimplePropertyAttribute(name = "ForList")
    public boolean isForList() {
        return forList;
    }

    public void setForList(boolean forList) {
        this.forList = forList;
    }

    /** The rows in the client form: {FieldName, Compare, Value, Left, Right, Logic}. */
    public List<Map<String, List<Object>>> toRowMaps() {
        List<Map<String, List<Object>>> rows = new ArrayList<>();
        for (SimpleFilterRow row : filterRow) {
            Map<String, List<Object>> map = new LinkedHashMap<>();
            map.put("FieldName", single(row.getFieldName()));
            map.put("Compare", single(row.getCompareType()));
            map.put("Value", new ArrayList<>(row.getValue()));
            map.put("Left", single(row.getLeftBracket()));
            map.put("Right", single(row.getRightBracket()));
            map.put("Logic", single(row.getLogic()));
            rows.add(map);
        }
        return rows;
    }

    private static List<Object> single(Object value) {
        List<Object> list = new ArrayList<>(1);
        if (value != null) {
            list.add(value);
        }
        return list;
    }
}
