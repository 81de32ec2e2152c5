// Stand-in for the platform's class CacheConfigInfo.
package kd.bos.cache;

/** Settings of a local memory cache: entry timeout in seconds and maximum entry count. */
public class CacheConfigInfo {

    private int timeout;
    private int maxItemSize;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }
}
