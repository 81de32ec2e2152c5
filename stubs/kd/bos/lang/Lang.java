// Stand-in for the platform's class Lang.
package kd.bos.lang;

import kd.bos.context.RequestContext;

/** The languages the platform knows; the current one comes from the request context. */
public enum Lang {
    zh_CN,
    en_US,
    zh_TW;

    /** The language of the current request. */
    public static Lang get() {
        return RequestContext.get().getLang();
    }

    /** The language of the given name ("zh_CN", "en-US" …), or null. */
    public static Lang from(String name) {
        if (name == null) {
            return null;
        }
        String n = name.replace('-', '_');
        for (Lang l : values()) {
            if (l.name().equalsIgnoreCase(n)) {
                return l;
            }
        }
        return null;
    }
}
