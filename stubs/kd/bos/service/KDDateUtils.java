// Stand-in for the platform's class KDDateUtils.
package kd.bos.service;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date helpers: the current time, date arithmetic and lenient parsing of date texts. */
public final class KDDateUtils {

    private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss" };

    private KDDateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    public static Date addHours(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMonths(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /** Parses a date or date-time text in one of the usual forms ("2024-01-31", "2024-01-31 08:00:00", ...). */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }

    /** Same as {@link #parseDate(String)}. */
    public static Date parseDateTime(String text) {
        return parseDate(text);
    }
}
