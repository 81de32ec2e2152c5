// Stand-in for the platform's class PrivacyCenterUtils.
package kd.bos.dataentity.privacy;

public class PrivacyCenterUtils {
}
