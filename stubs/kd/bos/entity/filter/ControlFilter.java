// Stand-in for the platform's class ControlFilter.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The current filter of one field: compare type id and values. */
public class ControlFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String compareType;
    private final List<Object> value;

    public ControlFilter(String compareType, List<Object> value) {
        this.compareType = compareType;
        this.value = value == null ? new ArrayList<>() : value;
    }

    public String getCompareType() {
        return compareType;
    }

    public List<Object> getValue() {
        return value;
    }
}
