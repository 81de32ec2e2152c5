// Stand-in for the platform's class OrderByField.
package kd.bos.entity.filter;

import java.io.Serializable;

/** One order-by field and its direction. */
public class OrderByField implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private final SortType sortType;

    public OrderByField(String fieldName, SortType sortType) {
        this.fieldName = fieldName;
        this.sortType = sortType;
    }

    /** "field asc" / "field desc"; empty when not ordered. */
    public String toOrderBy() {
        if (sortType == SortType.ASC) {
            return fieldName + " asc";
        }
        if (sortType == SortType.DESC) {
            return fieldName + " desc";
        }
        return "";
    }
}
