// Stand-in for the platform's class ConcurrencyLimiter.
package kd.bos.limiter.impl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.limiter.exception.AcquireFailedException;
import kd.bos.limiter.scene.ConcurrentScene;
import kd.bos.limiter.scene.ConcurrentSceneManager;

/**
 * A slot of a concurrency scene, held until closed. Without a known scene there is no limit.
 */
public class ConcurrencyLimiter implements AutoCloseable {

    private static final Map<String, AtomicInteger> RUNNING = new ConcurrentHashMap<>();

    private final String sceneCode;
    private final boolean noLimit;
    private final String concurrentID = UUID.randomUUID().toString();
    private boolean closed;

    private ConcurrencyLimiter(String sceneCode, boolean noLimit) {
        this.sceneCode = sceneCode;
        this.noLimit = noLimit;
    }

    /**
     * Takes a slot of the scene.
     *
     * @throws AcquireFailedException when all slots of the scene are taken
     */
    public static ConcurrencyLimiter acquire(String sceneCode, String resourceId) {
        ConcurrentScene scene = ConcurrentSceneManager.getScene(sceneCode);
        if (scene == null) {
            return new ConcurrencyLimiter(sceneCode, true);
        }
        AtomicInteger running = RUNNING.computeIfAbsent(sceneCode, k -> new AtomicInteger());
        if (running.incrementAndGet() > scene.getMaxConcurrency()) {
            running.decrementAndGet();
            throw new AcquireFailedException("No free slot in scene " + sceneCode);
        }
        return new ConcurrencyLimiter(sceneCode, false);
    }

    /** True when no scene limits this task. */
    public boolean getNoLimit() {
        return noLimit;
    }

    public String getConcurrentID() {
        return concurrentID;
    }

    @Override
    public synchronized void close() {
        if (!closed && !noLimit) {
            RUNNING.get(sceneCode).decrementAndGet();
        }
        closed = true;
    }
}
