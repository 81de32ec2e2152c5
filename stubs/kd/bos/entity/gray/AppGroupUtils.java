// Stand-in for the platform's class AppGroupUtils.
package kd.bos.entity.gray;

/** The app group (gray release group) the current process belongs to. */
public class AppGroupUtils {

    /** The name of the default group. */
    public static final String DEFAULT_GROUP = "defaultGroup";

    private AppGroupUtils() {
    }

    public static String getCurrentAppGroup() {
        return DEFAULT_GROUP;
    }
}
