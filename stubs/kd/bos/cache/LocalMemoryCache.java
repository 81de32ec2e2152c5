// Stand-in for the platform's class LocalMemoryCache.
package kd.bos.cache;

public class LocalMemoryCache {
}
