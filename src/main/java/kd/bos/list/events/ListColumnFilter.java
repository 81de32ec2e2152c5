/*
 * Carries one column header filter as plain fields: field name, compare type, a single value, a
 * list of values and a list of ids. When the filter collection builds a scheme row from it, a
 * non-empty values list is used in place of the single value. The compare type's id goes into the
 * row only when a type is set.
 */
package kd.bos.list.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.filter.CompareTypeEnum;

/**
 * One column header filter: field, compare type and value(s). A bean, cached as JSON.
 */
public class ListColumnFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    private CompareTypeEnum compareType;

    private String value;

    private List<String> values = new ArrayList<>();

    private List<Object> ids = new ArrayList<>();

    public ListColumnFilter() {
    }

    public ListColumnFilter(String fieldName, CompareTypeEnum compareType, String value, List<String> values,
            List<Object> ids) {
        this.fieldName = fieldName;
        this.compareType = compareType;
        this.value = value;
        // Null lists become empty ones here; the setters below store whatever they are given, null
        // included.
        this.values = values != null ? values : new ArrayList<>();
        this.ids = ids != null ? ids : new ArrayList<>();
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public CompareTypeEnum getCompareType() {
        return compareType;
    }

    public void setCompareType(CompareTypeEnum compareType) {
        this.compareType = compareType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<Object> getIds() {
        return ids;
    }

    public void setIds(List<Object> ids) {
        this.ids = ids;
    }
}
