// Stand-in for the platform's class OrderByParameter.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The order-by fields of a query. */
public class OrderByParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<OrderByField> orderByFields = new ArrayList<>();

    public void addOrderByField(OrderByField field) {
        orderByFields.add(field);
    }

    /** The order-by clause, such as "a asc,b desc". */
    public String getOrderBy() {
        StringBuilder sb = new StringBuilder();
        for (OrderByField field : orderByFields) {
            String part = field.toOrderBy();
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
