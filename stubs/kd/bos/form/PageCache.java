// Stand-in for the platform's class PageCache.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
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

    /**
     * Puts the entries. A working copy that getAll handed out writes back only the entries changed
     * in it, so it does not put older values back over ones written since it was taken.
     */
    @Override
    public void put(Map<String, String> entries) {
        Map<String, String> taken = entries instanceof WorkingCopy ? ((WorkingCopy) entries).taken : Map.of();
        entries.forEach((key, value) -> {
            if (!(entries instanceof WorkingCopy) || !Objects.equals(value, taken.get(key))) {
                put(key, value);
            }
        });
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    /** A working copy of all values. */
    @Override
    public Map<String, String> getAll() {
        return new WorkingCopy(values);
    }

    /** Values are kept at once, so there is nothing pending. */
    @Override
    public void saveChanges() {
    }

    /** A copy of the values that remembers them as they were when it was taken. */
    private static final class WorkingCopy extends HashMap<String, String> {

        private static final long serialVersionUID = 1L;

        private final Map<String, String> taken;

        WorkingCopy(Map<String, String> values) {
            super(values);
            this.taken = new HashMap<>(values);
        }
    }
}
