// Stand-in for the platform's class FilterItemInfo.
package kd.bos.entity.report;

import java.io.Serializable;

/** One report filter value: property name, value and compare operator. */
public class FilterItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String propName;
    private Object value;
    private String compareType;

    public FilterItemInfo() {
    }

    public FilterItemInfo(String propName, Object value) {
        this(propName, value, "=");
    }

    public FilterItemInfo(String propName, Object value, String compareType) {
        this.propName = propName;
        this.value = value;
        this.compareType = compareType;
    }

    public String getPropName() {
        return propName;
    }

    public Object getValue() {
        return value;
    }

    public String getCompareType() {
        return compareType;
    }
}
