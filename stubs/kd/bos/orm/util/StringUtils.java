// Stand-in for the platform's class StringUtils.
package kd.bos.orm.util;

/** String helpers of the ORM layer. */
public final class StringUtils {

    private StringUtils() {
    }

    /** The part after the last '/' or '\\' of a path ("a/b/c.xlsx" gives "c.xlsx"); null stays null. */
    public static String getFilename(String path) {
        if (path == null) {
            return null;
        }
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }
}
