// Stand-in for the platform's class StringUtils.
package kd.bos.util;

/** String helpers, handed on to commons-lang3. */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return org.apache.commons.lang3.StringUtils.isBlank(s);
    }
}
