// Stand-in for the platform's class PrivacyDataCenterManager.
package kd.bos.db.privacy;

public class PrivacyDataCenterManager {
}
