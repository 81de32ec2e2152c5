// Stand-in for the platform's class GridConfigRenderUtils.
package kd.bos.form.gridconfig;

import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.list.AbstractListColumn;

/**
 * Applies grid settings from the designer to the columns of a grid.
 */
public final class GridConfigRenderUtils {

    private GridConfigRenderUtils() {
    }

    /**
     * Marks frozen the columns the freeze list names (entries "freezelistkey" with "isfreeze"
     * "true"). Columns are client column maps (their "dataIndex" or "key") or list column
     * controls (their list field key or control key).
     */
    @SuppressWarnings("unchecked")
    public static void setListColumnFixed(List<?> columns, List<Map<String, String>> freezeList) {
        if (columns == null || freezeList == null) {
            return;
        }
        for (Map<String, String> freeze : freezeList) {
            if (!"true".equalsIgnoreCase(freeze.get("isfreeze"))) {
                continue;
            }
            String key = freeze.get("freezelistkey");
            for (Object column : columns) {
                if (column instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) column;
                    if (matches(key, map.get("dataIndex")) || matches(key, map.get("key"))) {
                        map.put("isFixed", true);
                    }
                } else if (column instanceof AbstractListColumn) {
                    AbstractListColumn listColumn = (AbstractListColumn) column;
                    if (matches(key, listColumn.getListFieldKey()) || matches(key, listColumn.getKey())) {
                        listColumn.setFixed(true);
                    }
                }
            }
        }
    }

    private static boolean matches(String key, Object value) {
        return key != null && value != null
                && (key.equals(value.toString()) || key.replace('.', '_').equals(value.toString()));
    }

    /**
     * Applies the designer's initial field settings to configuration rows that have no user
     * setting; rows carry their own defaults, so nothing changes here.
     */
    public static void setInitField(List<GridConfigurationRow> rows, List<Map<String, String>> initField) {
    }
}
