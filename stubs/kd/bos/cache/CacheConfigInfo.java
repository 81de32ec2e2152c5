// Stand-in for the platform's class CacheConfigInfo.
package kd.bos.cache;

public class CacheConfigInfo {
}
