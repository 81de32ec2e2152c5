// Stand-in for the platform's class FormMetadataCache.
package kd.bos.form;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.metadata.form.RuntimeFormMeta;

/**
 * The runtime metadata of forms by form id (number), as the builders made it and the host stored
 * it (putRuntimeMetas): per form, each entry by its type (Form, List, MobList) and key. A form's
 * own "Config" (type Form) gives getFormConfig; a bill form's list entries (type List: "Filter",
 * "qingview", "List", "ToolBar", "Config"; type MobList: "Filter", "FilterSort", "MobAdvFilter",
 * "List", "Config", "mtoolbarap") give the list getters. Every read parses the stored JSON anew.
 */
public class FormMetadataCache {

    private static final Map<String, Map<String, String>> METAS = new ConcurrentHashMap<>();

    private FormMetadataCache() {
    }

    /**
     * Stores the runtime metadata entries a builder produced (FormAp.buildRuntimeMeta,
     * ListRuntimeMetaBuilder.buildList / buildMobList), each under the number of the form it
     * belongs to, replacing an entry of the same type and key.
     */
    public static void putRuntimeMetas(List<RuntimeFormMeta> metas) {
        for (RuntimeFormMeta meta : metas) {
            METAS.computeIfAbsent(meta.getNumber(), k -> new ConcurrentHashMap<>())
                .put(meta.getType() + "/" + meta.getKey(), meta.getData());
        }
    }

    /** The JSON of one stored entry of the form, or null. */
    public static String getRuntimeMeta(String formId, RuntimeMetaType type, String key) {
        Map<String, String> metas = formId == null ? null : METAS.get(formId);
        return metas == null ? null : metas.get(type.getValue() + "/" + key);
    }

    public static FormConfig getFormConfig(String formId) {
        return config(getRuntimeMeta(formId, RuntimeMetaType.Form, "Config"));
    }

    /** The configuration of the list form of a bill form. */
    public static FormConfig getListFormConfig(String billFormId) {
        return config(getRuntimeMeta(billFormId, RuntimeMetaType.List, "Config"));
    }

    /** The configuration of the mobile list form of a bill form. */
    public static FormConfig getMobListFormConfig(String billFormId) {
        return config(getRuntimeMeta(billFormId, RuntimeMetaType.MobList, "Config"));
    }

    /** The list part of a bill form's list metadata: control class name to control JSON. */
    public static Map<String, Object> getListMeta(String billFormId) {
        return map(getRuntimeMeta(billFormId, RuntimeMetaType.List, "List"));
    }

    /** The list part of a bill form's mobile list metadata. */
    public static Map<String, Object> getMobListMeta(String billFormId) {
        return map(getRuntimeMeta(billFormId, RuntimeMetaType.MobList, "List"));
    }

    /** The filter part of a bill form's list metadata: control class name to control JSON. */
    public static Map<String, Object> getFilterMeta(String billFormId) {
        return map(getRuntimeMeta(billFormId, RuntimeMetaType.List, "Filter"));
    }

    private static FormConfig config(String json) {
        return json == null ? null : SerializationUtils.fromJsonString(json, FormConfig.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        return json == null ? null : SerializationUtils.fromJsonString(json, Map.class);
    }
}
