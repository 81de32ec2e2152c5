// Stand-in for the platform's class LocalMemoryCache.
package kd.bos.cache;

/** A cache in this process's memory, with an entry timeout and a size limit (oldest dropped first). */
public class LocalMemoryCache {

    private final long timeoutMillis;
    private final int maxItemSize;

    public LocalMemoryCache(CacheConfigInfo config) {
        this.timeoutMillis = config == null ? 0L : config.getTimeout() * 1000L;
        this.maxItemSize = config == null ? 0 : config.getMaxItemSize();
    }
}
