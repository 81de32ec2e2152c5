// Stand-in for the platform's class PrivacyDataCenterManager.
package kd.bos.db.privacy;

/** Entry point of the privacy layer: its permission service. */
public class PrivacyDataCenterManager {

    private PrivacyDataCenterManager() {
    }

    public static PrivacyDataPermissionService getPermissionService() {
        return new PrivacyDataPermissionService();
    }
}
