// Stand-in for the platform's class ResManager.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

/** Resource texts: the stand-in has no resource files and answers with the default text given. */
public class ResManager {

    private ResManager() {
    }

    /**
     * The default text, with {0}-style and %1-style placeholders filled from args when any are
     * given.
     */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return fill(text, args);
    }

    /** The default text with %1, %2 … (and {0}, {1} …) filled from args. */
    public static String loadResFormat(String text, String resourceId, String project, Object... args) {
        return fill(text, args);
    }

    /** The default text as a LocaleString in the current language. */
    public static LocaleString getLocaleString(String text, String resourceId, String project) {
        return new LocaleString(text);
    }

    private static String fill(String text, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        String s = text;
        for (int i = args.length - 1; i >= 0; i--) {
            String v = String.valueOf(args[i]);
            s = s.replace("{" + i + "}", v);
            s = s.replaceAll("%" + (i + 1) + "(?![0-9$])", java.util.regex.Matcher.quoteReplacement(v));
        }
        return s;
    }
}
