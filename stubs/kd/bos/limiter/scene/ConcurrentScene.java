// Stand-in for the platform's class ConcurrentScene.
package kd.bos.limiter.scene;

/** A concurrency limit: how many tasks may run at once, lock timeout, one per user or not. */
public class ConcurrentScene {

    private final String code;
    private final int maxConcurrency;
    private final int lockTimeout;
    private final boolean singleUserLimit1;

    /**
     * @param lockTimeout seconds a task may hold its slot
     * @param singleUserLimit1 whether a user may run only one such task at a time
     */
    public ConcurrentScene(String code, int maxConcurrency, int lockTimeout, boolean singleUserLimit1) {
        this.code = code;
        this.maxConcurrency = maxConcurrency;
        this.lockTimeout = lockTimeout;
        this.singleUserLimit1 = singleUserLimit1;
    }

    public String getCode() {
        return code;
    }

    public int getMaxConcurrency() {
        return maxConcurrency;
    }

    public int getLockTimeout() {
        return lockTimeout;
    }

    public boolean isSingleUserLimit1() {
        return singleUserLimit1;
    }
}
