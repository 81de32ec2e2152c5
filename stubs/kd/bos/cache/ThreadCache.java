// Stand-in for the platform's class ThreadCache.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Values kept for the current thread only. */
public class ThreadCache {

    private static final ThreadLocal<Map<Object, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    private ThreadCache() {
    }

    public static Object get(Object key) {
        return VALUES.get().get(key);
    }

    /** The value under the key, computed by the loader and kept when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object key, Supplier<T> loader) {
        Map<Object, Object> values = VALUES.get();
        if (!values.containsKey(key)) {
            values.put(key, loader.get());
        }
        return (T) values.get(key);
    }

    public static void put(Object key, Object value) {
        VALUES.get().put(key, value);
    }
}
