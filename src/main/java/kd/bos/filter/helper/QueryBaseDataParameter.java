package kd.bos.filter.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * A query of base data rows for a filter column: the entity, the fields selected, the filters and
 * the order.
 */
public class QueryBaseDataParameter {

    private final List<QFilter> qfilters;

    private final String orderBy;

    private final String entityName;

    private final String selectFields;

    public QueryBaseDataParameter(List<QFilter> qfilters, String orderBy, String entityName, String selectFields) {
        this.qfilters = qfilters == null ? new ArrayList<>() : qfilters;
        this.orderBy = orderBy;
        this.entityName = entityName;
        this.selectFields = selectFields;
    }

    /**
     * @return the filters; the live list
     */
    public List<QFilter> getQfilters() {
        return qfilters;
    }

    public void addQfilter(QFilter qfilter) {
        if (qfilter != null) {
            qfilters.add(qfilter);
        }
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getSelectFields() {
        return selectFields;
    }
}
