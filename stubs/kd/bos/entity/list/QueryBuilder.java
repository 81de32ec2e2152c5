// Stand-in for the platform's class QueryBuilder.
package kd.bos.entity.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;

/** What a list query selects, filters, orders and sums. */
public class QueryBuilder {

    private String entityName;
    private String selectFields;
    private String orderBys;
    private List<QFilter> filters = new ArrayList<>();
    private List<ListField> visibleSelectFieldList = new ArrayList<>();
    private List<String> sumFields = new ArrayList<>();
    private List<String> querySumFields = new ArrayList<>();

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /** The selected fields, comma separated. */
    public String getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(String selectFields) {
        this.selectFields = selectFields;
    }

    public String getOrderBys() {
        return orderBys;
    }

    public void setOrderBys(String orderBys) {
        this.orderBys = orderBys;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    /** The list fields shown (selected and visible). */
    public List<ListField> getVisibleSelectFieldList() {
        return visibleSelectFieldList;
    }

    public void setVisibleSelectFieldList(List<ListField> visibleSelectFieldList) {
        this.visibleSelectFieldList = visibleSelectFieldList;
    }

    /** The keys of the fields summed. */
    public List<String> getSumFields() {
        return sumFields;
    }

    public void setSumFields(List<String> sumFields) {
        this.sumFields = sumFields;
    }

    /** The keys of the summed fields whose totals are queried (shown as loading meanwhile). */
    public List<String> getQuerySumFields() {
        return querySumFields;
    }

    public void setQuerySumFields(List<String> querySumFields) {
        this.querySumFields = querySumFields;
    }
}
