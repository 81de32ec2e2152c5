// Stand-in for the platform's class FilterKeyValue.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One key of a filter row (FieldName, Compare, Value...) and its values. */
public class FilterKeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private List<Object> value = new ArrayList<>();

    public FilterKeyValue() {
    }

    public FilterKeyValue(String key, List<Object> value) {
        this.key = key;
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<Object> value) {
        this.value = value == null ? new ArrayList<>() : value;
    }
}
