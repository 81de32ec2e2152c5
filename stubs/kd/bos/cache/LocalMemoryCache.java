// Stand-in for the platform's class LocalMemoryCache.
package kd.bos.cache;

/** A cache in this process's memory, created with its configuration; the project only asks for it. */
public class LocalMemoryCache {

    public LocalMemoryCache(CacheConfigInfo config) {
    }
}
