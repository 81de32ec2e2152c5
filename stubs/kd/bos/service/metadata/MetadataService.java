// Stand-in for the platform's interface MetadataService.
package kd.bos.service.metadata;

import kd.bos.entity.RuntimeMetaType;
import kd.bos.form.FormMetadataCache;

/** Reads runtime form metadata: what the builders stored in FormMetadataCache. */
public interface MetadataService {

    /** The runtime metadata text of a form's entry of this type and key, or null. */
    default String loadFormRuntimeMeta(String formId, String runtimeMetaType, String key) {
        for (RuntimeMetaType type : RuntimeMetaType.values()) {
            if (type.getValue().equals(runtimeMetaType)) {
                return FormMetadataCache.getRuntimeMeta(formId, type, key);
            }
        }
        return null;
    }
}
