// Stand-in for the platform's privacy permission service.
package kd.bos.db.privacy;

/** Privacy settings: whether masked fields may be searched (default true, settable). */
public class PrivacyDataPermissionService {

    private volatile boolean supportSearch = true;

    public boolean isSupportSearch() {
        return supportSearch;
    }
}
