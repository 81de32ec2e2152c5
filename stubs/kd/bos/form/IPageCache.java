// Stand-in for the platform's interface IPageCache.
package kd.bos.form;

import java.util.Map;

/**
 * The string map a page keeps between requests.
 */
public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    /** Puts every entry of the map. */
    void put(Map<String, String> values);

    void remove(String key);

    /** A copy of all entries. */
    Map<String, String> getAll();

    /** Commits the pending changes at once. */
    void saveChanges();
}
