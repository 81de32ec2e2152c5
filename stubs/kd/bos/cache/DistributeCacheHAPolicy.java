// Stand-in for the platform's class DistributeCacheHAPolicy.
package kd.bos.cache;

/** How a distributed cache should behave when its server fails; kept for the record only. */
public class DistributeCacheHAPolicy {

    private final boolean failover;
    private final boolean restoreFromLocal;

    public DistributeCacheHAPolicy() {
        this(false, false);
    }

    public DistributeCacheHAPolicy(boolean failover, boolean restoreFromLocal) {
        this.failover = failover;
        this.restoreFromLocal = restoreFromLocal;
    }
}
