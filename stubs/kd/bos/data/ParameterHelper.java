// Stand-in for the platform's class ParameterHelper.
package kd.bos.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** System switches and per-user list options: defaults unless the host set them with the setters. */
public final class ParameterHelper {

    private static volatile boolean needOpenYzjClient;
    private static final Map<String, Map<String, Object>> LIST_OPTIONS = new ConcurrentHashMap<>();

    private ParameterHelper() {
    }

    /** Whether a list row click opens the Yzj chat client (default false). */
    public static boolean isNeedOpenYzjClient() {
        return needOpenYzjClient;
    }

    public static void setNeedOpenYzjClient(boolean value) {
        needOpenYzjClient = value;
    }

    /**
     * The user's list options for the form: those the host set, else the form's defaults (a JSON
     * object text, may be blank).
     */
    public static Map<String, Object> getListOptions(long userId, String formId, String defaultOptions,
            String appId) {
        Map<String, Object> set = LIST_OPTIONS.get(userId + "|" + formId);
        if (set != null) {
            return new HashMap<>(set);
        }
        if (defaultOptions == null || defaultOptions.trim().isEmpty()) {
            return new HashMap<>();
        }
        JSONObject json = JSON.parseObject(defaultOptions);
        return json == null ? new HashMap<>() : new HashMap<>(json);
    }

    public static void setListOptions(long userId, String formId, Map<String, Object> options) {
        LIST_OPTIONS.put(userId + "|" + formId, new HashMap<>(options));
    }
}
