// Stand-in for the platform's class PrivacyDataCenterManager.
package kd.bos.db.privacy;

/** Entry point of the privacy layer; the host may replace its permission service. */
public class PrivacyDataCenterManager {

    private static volatile PrivacyDataPermissionService permissionService = new PrivacyDataPermissionService();

    private PrivacyDataCenterManager() {
    }

    public static PrivacyDataPermissionService getPermissionService() {
        return permissionService;
    }
}
