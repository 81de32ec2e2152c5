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
}
