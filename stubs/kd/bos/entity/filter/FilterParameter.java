// Stand-in for the platform's class FilterParameter.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/** The result of a filter search: QFilters, the fields they use, and the order by. */
public class FilterParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> selectFields = new ArrayList<>();
    private List<QFilter> qFilters = new ArrayList<>();
    private String orderBy;
    private Set<String> selectFieldsWithNotCompare = new LinkedHashSet<>();
    private Map<String, String> convertFieldsMap = new HashMap<>();

    public FilterParameter() {
    }

    public FilterParameter(List<String> selectFields, List<QFilter> qFilters, String orderBy) {
        this.selectFields = selectFields == null ? new ArrayList<>() : selectFields;
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
        this.orderBy = orderBy;
    }

    public FilterParameter(List<QFilter> qFilters, String orderBy) {
        this(new ArrayList<>(), qFilters, orderBy);
    }

    public FilterParameter(QFilter qFilter, String orderBy) {
        this(new ArrayList<>(), qFilter, orderBy);
    }

    public FilterParameter(List<String> selectFields, QFilter qFilter, String orderBy) {
        this(selectFields, new ArrayList<>(), orderBy);
        if (qFilter != null) {
            qFilters.add(qFilter);
        }
    }

    public List<String> getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(List<String> selectFields) {
        this.selectFields = selectFields == null ? new ArrayList<>() : selectFields;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Set<String> getSelectFieldsWithNotCompare() {
        return selectFieldsWithNotCompare;
    }

    public void setSelectFieldsWithNotCompare(Set<String> selectFieldsWithNotCompare) {
        this.selectFieldsWithNotCompare = selectFieldsWithNotCompare == null ? new LinkedHashSet<>() : selectFieldsWithNotCompare;
    }

    /** Field names the filter replaced, old name to new name. */
    public Map<String, String> getConvertFieldsMap() {
        return convertFieldsMap;
    }

    public void setConvertFieldsMap(Map<String, String> convertFieldsMap) {
        this.convertFieldsMap = convertFieldsMap == null ? new HashMap<>() : convertFieldsMap;
    }
}
