// Stand-in for the platform's class PrivacyCenterUtils.
package kd.bos.dataentity.privacy;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Privacy (data masking and field encryption) rules. The stand-in has no rules: nothing is
 * masked or encrypted and values pass through unchanged.
 */
public class PrivacyCenterUtils {

    private PrivacyCenterUtils() {
    }

    public static boolean isDesensitizeField(IDataEntityProperty prop, String lang, String operateType) {
        return false;
    }

    public static boolean isDesensitizeField(IDataEntityProperty prop, String lang, String operateType,
            DynamicObject dataEntity) {
        return false;
    }

    /** The value as shown after masking; unchanged without rules. */
    public static Object getDesensitizeValue(IDataEntityProperty prop, String lang, String operateType,
            DynamicObject dataEntity, Object value) {
        return value;
    }

    /** The name of the masking strategy set on the field, or null. */
    public static String getDesensitizeStrategy(IDataEntityProperty prop, String operateType,
            DynamicObject dataEntity) {
        return null;
    }

    /** Checks the user may see the field unmasked; without rules everyone may. */
    public static void checkDecryptPermission(IDataEntityProperty prop, String operateType, String client,
            DynamicObject dataEntity) {
    }

    public static boolean isEncryptField(IDataEntityProperty prop) {
        return false;
    }
}
