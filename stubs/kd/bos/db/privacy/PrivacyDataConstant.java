// Stand-in for the platform's class PrivacyDataConstant.
package kd.bos.db.privacy;

import kd.bos.exception.ErrorCode;

/** Constants of the privacy (encrypted / masked field) layer. */
public class PrivacyDataConstant {

    /** The error code of a denied privacy operation. */
    public static final ErrorCode ERRORCODE = new ErrorCode("privacy.noPermission", "%s");

    private PrivacyDataConstant() {
    }
}
