// Stand-in for the platform's class CacheKeyUtil.
package kd.bos.entity.cache;

public class CacheKeyUtil {
}
