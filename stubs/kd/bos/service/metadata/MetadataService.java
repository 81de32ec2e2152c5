// Stand-in for the platform's interface MetadataService.
package kd.bos.service.metadata;

/** Reads runtime form metadata. The default has none stored (null). */
public interface MetadataService {

    /** The runtime metadata text of a form's control, or null. */
    default String loadFormRuntimeMeta(String formId, String runtimeMetaType, String key) {
        return null;
    }
}
