// Stand-in for the platform's class KDDateFormatUtils.
package kd.bos.service;

import java.text.SimpleDateFormat;

/** The standard date formats (a new, not shared, format object per call). */
public final class KDDateFormatUtils {

    private KDDateFormatUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
