// Stand-in for the platform's class LRUCache.
package kd.bos.cache;

public class LRUCache<T, U> {
}
