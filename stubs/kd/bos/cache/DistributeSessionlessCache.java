// Stand-in for the platform's class DistributeSessionlessCache.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A shared key-value cache, held in this process's memory. A key holds a text, a hash of
 * field → text, or a counter; entries may expire.
 */
public class DistributeSessionlessCache {

    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return expiresAt > 0 && System.currentTimeMillis() >= expiresAt;
        }
    }

    private final String region;
    private final Map<String, Entry> store = new ConcurrentHashMap<>();

    public DistributeSessionlessCache(String region) {
        this.region = region;
    }

    private static long expiry(long timeout, TimeUnit unit) {
        return timeout > 0 ? System.currentTimeMillis() + unit.toMillis(timeout) : 0L;
    }

    private Entry live(String key) {
        Entry e = store.get(key);
        if (e != null && e.expired()) {
            store.remove(key, e);
            return null;
        }
        return e;
    }

    /** Stores the value for the given number of seconds. */
    public void put(String key, String value, int timeoutSeconds) {
        store.put(key, new Entry(value, expiry(timeoutSeconds, TimeUnit.SECONDS)));
    }

    /** Replaces the hash stored under the key. */
    public void put(String key, Map<String, String> values) {
        store.put(key, new Entry(new ConcurrentHashMap<>(values), 0L));
    }

    /** One field of the hash stored under the key, or null. */
    public String get(String key, String field) {
        Map<String, String> hash = getAll(key);
        return hash == null ? null : hash.get(field);
    }

    /** A copy of the hash stored under the key, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getAll(String key) {
        Entry e = live(key);
        return e != null && e.value instanceof Map ? new HashMap<>((Map<String, String>) e.value) : null;
    }

    /** Adds one to the counter under the key and returns the new count; the key expires after the timeout. */
    public synchronized long inc(String key, int timeout, TimeUnit unit) {
        Entry e = live(key);
        long n = 1L;
        long expiresAt = expiry(timeout, unit);
        if (e != null) {
            n = Long.parseLong(String.valueOf(e.value)) + 1L;
            expiresAt = e.expiresAt;
        }
        store.put(key, new Entry(n, expiresAt));
        return n;
    }

    public void remove(String key) {
        store.remove(key);
    }
}
