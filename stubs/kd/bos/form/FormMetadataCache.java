// Stand-in for the platform's class FormMetadataCache.
package kd.bos.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime metadata of forms by form id, as the host registered it: form configurations and,
 * for a bill form, the runtime metadata of its list (the "List" part {"BillList": json}, the
 * "Filter" part {"FilterContainer": json}, the list's FormConfig), desktop and mobile.
 */
public class FormMetadataCache {

    private static final Map<String, FormConfig> FORM_CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, FormConfig> LIST_FORM_CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, FormConfig> MOB_LIST_FORM_CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> LIST_METAS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> MOB_LIST_METAS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> FILTER_METAS = new ConcurrentHashMap<>();

    private FormMetadataCache() {
    }

    public static FormConfig getFormConfig(String formId) {
        return formId == null ? null : FORM_CONFIGS.get(formId);
    }

    public static void putFormConfig(String formId, FormConfig config) {
        FORM_CONFIGS.put(formId, config);
    }

    /** The configuration of the list form of a bill form. */
    public static FormConfig getListFormConfig(String billFormId) {
        return billFormId == null ? null : LIST_FORM_CONFIGS.get(billFormId);
    }

    public static void putListFormConfig(String billFormId, FormConfig config) {
        LIST_FORM_CONFIGS.put(billFormId, config);
    }

    /** The configuration of the mobile list form of a bill form. */
    public static FormConfig getMobListFormConfig(String billFormId) {
        return billFormId == null ? null : MOB_LIST_FORM_CONFIGS.get(billFormId);
    }

    public static void putMobListFormConfig(String billFormId, FormConfig config) {
        MOB_LIST_FORM_CONFIGS.put(billFormId, config);
    }

    /** The list part of a bill form's list metadata: control class name to control JSON. */
    public static Map<String, Object> getListMeta(String billFormId) {
        return billFormId == null ? null : LIST_METAS.get(billFormId);
    }

    public static void putListMeta(String billFormId, Map<String, Object> meta) {
        LIST_METAS.put(billFormId, meta);
    }

    /** The list part of a bill form's mobile list metadata. */
    public static Map<String, Object> getMobListMeta(String billFormId) {
        return billFormId == null ? null : MOB_LIST_METAS.get(billFormId);
    }

    public static void putMobListMeta(String billFormId, Map<String, Object> meta) {
        MOB_LIST_METAS.put(billFormId, meta);
    }

    /** The filter part of a bill form's list metadata: control class name to control JSON. */
    public static Map<String, Object> getFilterMeta(String billFormId) {
        return billFormId == null ? null : FILTER_METAS.get(billFormId);
    }

    public static void putFilterMeta(String billFormId, Map<String, Object> meta) {
        FILTER_METAS.put(billFormId, meta);
    }

    /** Forgets everything registered. */
    public static void clear() {
        FORM_CONFIGS.clear();
        LIST_FORM_CONFIGS.clear();
        MOB_LIST_FORM_CONFIGS.clear();
        LIST_METAS.clear();
        MOB_LIST_METAS.clear();
        FILTER_METAS.clear();
    }
}
