// Stand-in for the platform's class ParameterReader.
package kd.bos.param;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.param.constant.UserParaType;

/**
 * Bill, system and per-user option parameters. Nothing is set by default (empty maps, no user
 * option); the host sets values with the setters.
 */
public final class ParameterReader {

    private static final Map<String, Map<String, Object>> BILL_PARAMETERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> SYSTEM_PARAMETERS = new ConcurrentHashMap<>();
    private static final Map<String, DynamicObject> USER_OPTIONS = new ConcurrentHashMap<>();

    private ParameterReader() {
    }

    /** The bill parameters of a form (a copy; empty when none are set). */
    public static Map<String, Object> loadBillParameterObjectFromCache(String formId) {
        return new HashMap<>(BILL_PARAMETERS.getOrDefault(formId, new HashMap<>()));
    }

    public static void setBillParameter(String formId, Map<String, Object> parameters) {
        BILL_PARAMETERS.put(formId, new HashMap<>(parameters));
    }

    /** The system parameters of the param's app (a copy; empty when none are set). */
    public static Map<String, Object> loadSystemParameterFromCache(AppParam appParam) {
        return new HashMap<>(SYSTEM_PARAMETERS.getOrDefault(String.valueOf(appParam.getAppId()), new HashMap<>()));
    }

    public static void setSystemParameter(String appId, Map<String, Object> parameters) {
        SYSTEM_PARAMETERS.put(String.valueOf(appId), new HashMap<>(parameters));
    }

    /** The user's option parameter of a form's control, or null when none is set. */
    public static DynamicObject getUserOptionParameter(long userId, String formId, String templateFormId,
            UserParaType type, String controlKey) {
        return USER_OPTIONS.get(optionKey(userId, formId, type, controlKey));
    }

    public static void setUserOptionParameter(long userId, String formId, UserParaType type, String controlKey,
            DynamicObject option) {
        USER_OPTIONS.put(optionKey(userId, formId, type, controlKey), option);
    }

    private static String optionKey(long userId, String formId, UserParaType type, String controlKey) {
        return userId + "|" + formId + "|" + type + "|" + controlKey;
    }
}
