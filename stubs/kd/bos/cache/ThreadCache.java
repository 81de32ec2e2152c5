// Stand-in for the platform's class ThreadCache.
package kd.bos.cache;

public class ThreadCache {
}
