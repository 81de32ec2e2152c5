// Stand-in for the platform's class PrivacyCenterUtils.
package kd.bos.dataentity.privacy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.privacy.PrivacyDataConstant;
import kd.bos.exception.KDException;

/**
 * Privacy (data masking and field encryption) rules. Without rules the host sets, nothing is
 * masked or encrypted and values pass through unchanged. A masking rule names an entity's field
 * (it also holds for the report rows of a report entity, the type "<entity>_report") and the
 * users who may see it in clear; masked values show one "*" per character.
 */
public class PrivacyCenterUtils {

    private static final Map<String, Set<Long>> MASKED = new ConcurrentHashMap<>();

    private PrivacyCenterUtils() {
    }

    /** The host masks the field; only the users given may see it in clear. */
    public static void maskField(String entityNumber, String fieldKey, Long... clearUserIds) {
        MASKED.put(entityNumber + "." + fieldKey, new HashSet<>(Arrays.asList(clearUserIds)));
    }

    /** The host drops the field's masking rule. */
    public static void unmaskField(String entityNumber, String fieldKey) {
        MASKED.remove(entityNumber + "." + fieldKey);
    }

    private static Set<Long> rule(IDataEntityProperty prop) {
        if (prop == null || prop.getParent() == null || MASKED.isEmpty()) {
            return null;
        }
        String type = prop.getParent().getName();
        Set<Long> users = MASKED.get(type + "." + prop.getName());
        if (users == null && type != null && type.endsWith("_report")) {
            users = MASKED.get(type.substring(0, type.length() - "_report".length()) + "." + prop.getName());
        }
        return users;
    }

    public static boolean isDesensitizeField(IDataEntityProperty prop, String lang, String operateType) {
        return rule(prop) != null;
    }

    public static boolean isDesensitizeField(IDataEntityProperty prop, String lang, String operateType,
            DynamicObject dataEntity) {
        return rule(prop) != null;
    }

    /** The value as shown after masking; unchanged without rules. */
    public static Object getDesensitizeValue(IDataEntityProperty prop, String lang, String operateType,
            DynamicObject dataEntity, Object value) {
        return value == null || rule(prop) == null ? value : "*".repeat(value.toString().length());
    }

    /** The name of the masking strategy set on the field, or null. */
    public static String getDesensitizeStrategy(IDataEntityProperty prop, String operateType,
            DynamicObject dataEntity) {
        return null;
    }

    /** Checks the user may see the field unmasked; without rules everyone may. */
    public static void checkDecryptPermission(IDataEntityProperty prop, String operateType, String client,
            DynamicObject dataEntity) {
        Set<Long> users = rule(prop);
        if (users != null && !users.contains(RequestContext.get().getCurrUserId())) {
            throw new KDException(PrivacyDataConstant.ERRORCODE, "No permission to see " + prop.getName() + " in clear.");
        }
    }

    public static boolean isEncryptField(IDataEntityProperty prop) {
        return false;
    }
}
