// Stand-in for the platform's class CacheFactory.
package kd.bos.cache;

public class CacheFactory {
}
