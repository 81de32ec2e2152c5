package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;

/**
 * Turns the column names the client sends (dataIndex, "entry_qty") into the real filter field
 * names ("entry.qty") through the list's field key map.
 */
public class HeaderFieldNameConverter {

    private final Map<String, String> fieldKeyMap;

    private final MainEntityType entityType;

    /**
     * @param fieldKeyMap dataIndex to list field key, as the grid built it
     * @param entityType the list's entity
     */
    public HeaderFieldNameConverter(Map<String, String> fieldKeyMap, MainEntityType entityType) {
        this.fieldKeyMap = fieldKeyMap != null ? fieldKeyMap : new HashMap<>(0);
        this.entityType = entityType;
    }

    /**
     * The real filter name of a column: an extra filter field keeps its name; otherwise the mapped
     * list field key, or the name with '_' read as '.' when it is not mapped.
     */
    public String getRealFilterName(String columnName, Map<String, FilterField> filterFields) {
        if (columnName == null) {
            return null;
        }
        if (filterFields != null && filterFields.containsKey(columnName)) {
            return columnName;
        }
        String mapped = fieldKeyMap.get(columnName);
        if (mapped != null) {
            return mapped;
        }
        if (FilterField.create(entityType, columnName) != null) {
            return columnName;
        }
        return columnName.replace('_', '.');
    }

    /**
     * The filter field of a column.
     */
    public FilterField getColumnFilterField(String columnName, Map<String, FilterField> filterFields) {
        return EnhancedFilterField.getOrCreateFilterField(entityType, getRealFilterName(columnName, filterFields),
                filterFields);
    }
}
