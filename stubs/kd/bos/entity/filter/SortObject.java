// Stand-in for the platform's class SortObject.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/** The sort rows of a filter scheme. */
public class SortObject {

    private final List<OrderByField> sortRows = new ArrayList<>();

    public void deleteSortRows() {
        sortRows.clear();
    }

    /** The order-by clause of the rows; null when there is none. */
    public String getSQLString() {
        OrderByParameter parameter = new OrderByParameter();
        sortRows.forEach(parameter::addOrderByField);
        String orderBy = parameter.getOrderBy();
        return orderBy.isEmpty() ? null : orderBy;
    }
}
