// Stand-in for the platform's class CacheConfigInfo.
package kd.bos.cache;

/**
 * Settings of a local memory cache: entry timeout in seconds and maximum entry count. The
 * stand-in's cache uses neither, so the setters keep nothing.
 */
public class CacheConfigInfo {

    public void setTimeout(int timeout) {
    }

    public void setMaxItemSize(int maxItemSize) {
    }
}
