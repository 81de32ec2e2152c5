// Stand-in for the platform's privacy permission service.
package kd.bos.db.privacy;

/** Privacy settings: masked fields may be searched. */
public class PrivacyDataPermissionService {

    public boolean isSupportSearch() {
        return true;
    }
}
