// Stand-in for the platform's class CacheKeyUtil.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

/** Parts of cache keys. */
public class CacheKeyUtil {

    private CacheKeyUtil() {
    }

    /** The current account (data center) id, which prefixes account-wide cache keys. */
    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
