// Stand-in for the platform's class PageCache.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A page cache held in memory: a string map.
 */
public class PageCache implements IPageCache {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public String get(String key) {
        return values.get(key);
    }

    /** Puts the value; a null value removes the key. */
    @Override
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void put(Map<String, String> entries) {
        entries.forEach(this::put);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public Map<String, String> getAll() {
        return new HashMap<>(values);
    }

    /** Values are kept at once, so there is nothing pending. */
    @Override
    public void saveChanges() {
    }
}
