package kd.bos.filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;

/**
 * Keeps in the page cache the filters plugins added to the items of each common filter column, so
 * that the list's base data search applies them too.
 */
public class FieldPluginQFilterMapCache {

    private static final String CACHE_KEY = "filtercontainer_fieldPluginQFilterMap";

    private final IPageCache pageCache;

    public FieldPluginQFilterMapCache(IPageCache pageCache) {
        this.pageCache = pageCache;
    }

    /**
     * @param fieldPluginQFilterMap the plugin filters by field name; an empty map clears the cache
     */
    public void cache(Map<String, List<QFilter>> fieldPluginQFilterMap) {
        if (pageCache == null) {
            return;
        }
        if (fieldPluginQFilterMap == null || fieldPluginQFilterMap.isEmpty()) {
            pageCache.remove(CACHE_KEY);
            return;
        }
        pageCache.put(CACHE_KEY, SerializationUtils.serializeToBase64(new HashMap<>(fieldPluginQFilterMap)));
    }

    /**
     * @return the plugin filters by field name; never null
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<QFilter>> get() {
        if (pageCache == null) {
            return new HashMap<>();
        }
        Object cached = SerializationUtils.deSerializeFromBase64(pageCache.get(CACHE_KEY));
        if (cached instanceof Map) {
            return (Map<String, List<QFilter>>) cached;
        }
        return new HashMap<>();
    }
}
