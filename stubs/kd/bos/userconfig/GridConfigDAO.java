// Stand-in for the platform's class GridConfigDAO.
package kd.bos.userconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.GridConfigurationRow;

/** The current user's grid column settings per form and grid, kept in memory. */
public class GridConfigDAO {

    private static final Map<String, List<GridConfigurationRow>> CONFIGS = new ConcurrentHashMap<>();

    private static String key(String formId, String gridKey) {
        return RequestContext.get().getUserId() + "|" + formId + "|" + gridKey;
    }

    /** The saved rows (a copy; empty when none are saved). */
    public List<GridConfigurationRow> getGridConfig(String formId, String gridKey) {
        return new ArrayList<>(CONFIGS.getOrDefault(key(formId, gridKey), new ArrayList<>()));
    }

    public void saveGridConfig(String formId, String gridKey, List<GridConfigurationRow> rows) {
        CONFIGS.put(key(formId, gridKey), new ArrayList<>(rows));
    }

    public void deleteGridConfig(String formId, String gridKey) {
        CONFIGS.remove(key(formId, gridKey));
    }
}
