// Stand-in for the platform's class FilterKeyValueCollection.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One filter row as its keys and values. */
public class FilterKeyValueCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FilterKeyValue> filterKeyValues = new ArrayList<>();

    public FilterKeyValueCollection() {
    }

    /** The row from its map form. */
    public FilterKeyValueCollection(Map<String, List<Object>> row) {
        if (row != null) {
            for (Map.Entry<String, List<Object>> entry : row.entrySet()) {
                filterKeyValues.add(new FilterKeyValue(entry.getKey(), entry.getValue()));
            }
        }
    }

    public List<FilterKeyValue> getFilterKeyValues() {
        return filterKeyValues;
    }

    /** The values of the key, or null. */
    public List<Object> get(String key) {
        for (FilterKeyValue keyValue : filterKeyValues) {
            if (key.equals(keyValue.getKey())) {
                return keyValue.getValue();
            }
        }
        return null;
    }
}
