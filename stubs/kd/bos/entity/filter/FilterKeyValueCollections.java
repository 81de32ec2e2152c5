// Stand-in for the platform's class FilterKeyValueCollections.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rows of one filter group ("fastfilter", "customfilter", "schemefilter"). */
public class FilterKeyValueCollections implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filterKey;
    private List<FilterKeyValueCollection> filterValueCollection = new ArrayList<>();

    public FilterKeyValueCollections() {
    }

    public FilterKeyValueCollections(String filterKey, List<FilterKeyValueCollection> rows) {
        this.filterKey = filterKey;
        setFilterValueCollection(rows);
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public List<FilterKeyValueCollection> getFilterValueCollection() {
        return filterValueCollection;
    }

    public void setFilterValueCollection(List<FilterKeyValueCollection> filterValueCollection) {
        this.filterValueCollection = filterValueCollection == null ? new ArrayList<>() : filterValueCollection;
    }

    /** The rows in their map form: key to values. */
    public List<Map<String, List<Object>>> createFilterValuesList() {
        List<Map<String, List<Object>>> rows = new ArrayList<>(filterValueCollection.size());
        for (FilterKeyValueCollection collection : filterValueCollection) {
            Map<String, List<Object>> row = new LinkedHashMap<>();
            for (FilterKeyValue keyValue : collection.getFilterKeyValues()) {
                row.put(keyValue.getKey(), new ArrayList<>(keyValue.getValue()));
            }
            rows.add(row);
        }
        return rows;
    }
}
