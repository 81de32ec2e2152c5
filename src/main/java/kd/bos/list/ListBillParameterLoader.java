package kd.bos.list;

import java.util.Map;

import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.IBasedataField;
import kd.bos.param.ParameterReader;

/**
 * Reads the list options of a bill's parameters.
 */
public final class ListBillParameterLoader {

    private static final String LIST_COLUMN_BASEDATA_FILTER = "listcolumnbasedatafilter";

    private ListBillParameterLoader() {
    }

    /**
     * The bill parameter's value; null when the bill has no such parameter.
     */
    public static Object load(String entityId, String key) {
        Map<String, Object> billParameter = ParameterReader.loadBillParameterObjectFromCache(entityId);
        return billParameter == null ? null : billParameter.get(key);
    }

    /**
     * A boolean bill parameter; the default when the bill does not set it.
     */
    public static boolean option(String entityId, String key, boolean defaultValue) {
        Object value = load(entityId, key);
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        return "1".equals(text) || Boolean.parseBoolean(text);
    }

    /**
     * Whether a base data column's header filter offers the base data values (on unless the bill
     * switches it off).
     */
    public static boolean isListColumnBasedataFilter(String entityId, FilterField filterField) {
        return filterField != null && filterField.getLatestParent() instanceof IBasedataField
                && option(entityId, LIST_COLUMN_BASEDATA_FILTER, true);
    }
}
