// Stand-in for the platform's class StringUtils.
package kd.bos.dataentity.utils;

/** String helpers, handed on to commons-lang3; the blank checks also take any object (null or a blank toString()). */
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

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** True for null or an object whose text is blank. */
    public static boolean isBlank(Object o) {
        return o == null || isBlank(o.toString());
    }

    public static boolean isNotBlank(Object o) {
        return !isBlank(o);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(a, b);
    }

    public static String deleteWhitespace(String s) {
        return org.apache.commons.lang3.StringUtils.deleteWhitespace(s);
    }

    public static String removeEnd(String s, String remove) {
        return org.apache.commons.lang3.StringUtils.removeEnd(s, remove);
    }

    public static String substringBefore(String s, String separator) {
        return org.apache.commons.lang3.StringUtils.substringBefore(s, separator);
    }
}
