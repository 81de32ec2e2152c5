// Stand-in for the platform's class LRUCache.
package kd.bos.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A thread-safe cache keeping at most a given number of entries, dropping the least recently used. */
public class LRUCache<T, U> {

    private final Map<T, U> map;

    public LRUCache(int capacity) {
        this.map = Collections.synchronizedMap(new LinkedHashMap<T, U>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<T, U> eldest) {
                return size() > capacity;
            }
        });
    }

    public U get(T key) {
        return map.get(key);
    }

    public void put(T key, U value) {
        map.put(key, value);
    }
}
