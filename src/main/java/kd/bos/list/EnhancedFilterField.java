package kd.bos.list;

import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;

/**
 * Resolves a filter field name, looking first among extra filter fields (such as flex dimension
 * fields) and then on the entity.
 */
public final class EnhancedFilterField {

    private EnhancedFilterField() {
    }

    /**
     * The extra filter field with the name, else the entity's; null when neither has it.
     */
    public static FilterField getOrCreateFilterField(MainEntityType entityType, String fieldName,
            Map<String, FilterField> filterFields) {
        if (fieldName == null) {
            return null;
        }
        if (filterFields != null && filterFields.get(fieldName) != null) {
            return filterFields.get(fieldName);
        }
        return FilterField.create(entityType, fieldName);
    }
}
