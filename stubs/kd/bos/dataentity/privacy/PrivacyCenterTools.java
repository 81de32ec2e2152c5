// Stand-in for the platform's class PrivacyCenterTools.
package kd.bos.dataentity.privacy;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.filter.FilterField;

/** Privacy (data masking) checks for list fields. The stand-in has no privacy rules. */
public class PrivacyCenterTools {

    private PrivacyCenterTools() {
    }

    /** The field's property when its values are masked for the operation; null: never masked. */
    public static IDataEntityProperty isDesensitized(FilterField filterField, String operateType) {
        return null;
    }
}
