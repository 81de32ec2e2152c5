package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conditions a plugin pins to the filter container: shown at the top and kept when the user
 * clears the other conditions.
 */
public class PinnedConditionCollection implements Iterable<PinnedConditionCollection.PinnedCondition> {

    private final List<PinnedCondition> conditions = new ArrayList<>();

    /**
     * Pins a condition.
     *
     * @param fieldName the field
     * @param compareType the compare type id
     * @param values the values
     */
    public void add(String fieldName, String compareType, List<Object> values) {
        conditions.add(new PinnedCondition(fieldName, compareType, values));
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public Iterator<PinnedCondition> iterator() {
        return conditions.iterator();
    }

    /**
     * @return the conditions as filter rows {FieldName, Compare, Value}
     */
    public List<Map<String, List<Object>>> createClientData() {
        List<Map<String, List<Object>>> rows = new ArrayList<>(conditions.size());
        for (PinnedCondition condition : conditions) {
            Map<String, List<Object>> row = new HashMap<>(4);
            List<Object> fieldName = new ArrayList<>(1);
            fieldName.add(condition.getFieldName());
            List<Object> compare = new ArrayList<>(1);
            compare.add(condition.getCompareType());
            row.put("FieldName", fieldName);
            row.put("Compare", compare);
            row.put("Value", new ArrayList<>(condition.getValues()));
            rows.add(row);
        }
        return rows;
    }

    /**
     * One pinned condition.
     */
    public static class PinnedCondition {

        private final String fieldName;

        private final String compareType;

        private final List<Object> values;

        public PinnedCondition(String fieldName, String compareType, List<Object> values) {
            this.fieldName = fieldName;
            this.compareType = compareType;
            this.values = values == null ? new ArrayList<>() : values;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getCompareType() {
            return compareType;
        }

        public List<Object> getValues() {
            return values;
        }
    }
}
