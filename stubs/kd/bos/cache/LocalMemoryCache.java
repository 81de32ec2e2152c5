// Stand-in for the platform's class LocalMemoryCache.
package kd.bos.cache;

import java.util.LinkedHashMap;

/** A cache in this process's memory, with an entry timeout and a size limit (oldest dropped first). */
public class LocalMemoryCache {

    private final long timeoutMillis;
    private final int maxItemSize;
    private final LinkedHashMap<String, Object[]> store = new LinkedHashMap<>();

    public LocalMemoryCache(CacheConfigInfo config) {
        this.timeoutMillis = config == null ? 0L : config.getTimeout() * 1000L;
        this.maxItemSize = config == null ? 0 : config.getMaxItemSize();
    }

    public synchronized Object get(String key) {
        Object[] e = store.get(key);
        if (e == null) {
            return null;
        }
        if (timeoutMillis > 0 && System.currentTimeMillis() - (Long) e[1] >= timeoutMillis) {
            store.remove(key);
            return null;
        }
        return e[0];
    }

    public synchronized void clear() {
        store.clear();
    }
}
