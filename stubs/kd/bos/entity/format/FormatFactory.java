// Stand-in for the platform's class FormatFactory.
package kd.bos.entity.format;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The users' display formats: the defaults unless the host set a user's own. */
public class FormatFactory {

    private static final Map<Long, FormatObject> USER_FORMATS = new ConcurrentHashMap<>();

    private FormatFactory() {
    }

    /** The user's formats (a new default object when none was set). */
    public static FormatObject getFormat(long userId) {
        FormatObject f = USER_FORMATS.get(userId);
        return f != null ? f : new FormatObject();
    }
}
