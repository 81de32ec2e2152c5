// Stand-in for the platform's class CacheFactory.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out the process's caches, one per region. */
public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final Map<String, DistributeSessionlessCache> distributeCaches = new ConcurrentHashMap<>();
    private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
    private final TempFileCache tempFileCache = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** The shared cache of the region (a null region is the default one). */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        String r = region == null ? "" : region;
        return distributeCaches.computeIfAbsent(r, DistributeSessionlessCache::new);
    }

    /** The local cache of the region and type, created with the config on first use. */
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo config) {
        return localCaches.computeIfAbsent(region + "/" + type, k -> new LocalMemoryCache(config));
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }
}
