package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Preselects list rows by the values of one field instead of by primary key: the rows whose field
 * holds one of the values are selected when the list opens.
 */
public class SelectedRowCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> filterValues = new ArrayList<>();

    private String fieldName;

    public SelectedRowCondition() {
    }

    public SelectedRowCondition(List<Object> filterValues, String fieldName) {
        this.filterValues = filterValues != null ? filterValues : new ArrayList<>();
        this.fieldName = fieldName;
    }

    /**
     * The field values to select by.
     */
    public List<Object> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<Object> filterValues) {
        this.filterValues = filterValues != null ? filterValues : new ArrayList<>();
    }

    /**
     * The values to select by; the same list as {@link #getFilterValues()}.
     */
    public List<Object> getValues() {
        return filterValues;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
