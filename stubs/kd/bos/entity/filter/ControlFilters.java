// Stand-in for the platform's class ControlFilters.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The current filters of a filter container by field name, from its fast and other rows. */
public class ControlFilters implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FilterKeyValueCollections fastFilterValues;
    private final FilterKeyValueCollections otherFilterValues;
    private final Map<String, ControlFilter> filters = new LinkedHashMap<>();

    public ControlFilters(FilterKeyValueCollections fastFilterValues, FilterKeyValueCollections otherFilterValues) {
        this.fastFilterValues = fastFilterValues;
        this.otherFilterValues = otherFilterValues;
        addRows(otherFilterValues);
    }

    private void addRows(FilterKeyValueCollections rows) {
        if (rows == null) {
            return;
        }
        for (FilterKeyValueCollection row : rows.getFilterValueCollection()) {
            List<Object> names = row.get("FieldName");
            if (names == null) {
                continue;
            }
            List<Object> compares = row.get("Compare");
            String compare = compares == null || compares.isEmpty() || compares.get(0) == null ? null : compares.get(0).toString();
            for (Object name : names) {
                if (name != null) {
                    filters.put(name.toString(), new ControlFilter(compare, row.get("Value")));
                }
            }
        }
    }

    /** The filters by field name. */
    public Map<String, ControlFilter> getFilters() {
        return filters;
    }
}
