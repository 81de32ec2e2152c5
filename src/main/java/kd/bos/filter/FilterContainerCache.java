/*
 * Keeps the panel's AND filter values as JSON in the page cache under preKey + "_andFilterValues",
 * and holds a parsed copy in memory so that repeated reads skip parsing.
 */
package kd.bos.filter;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;

class FilterContainerCache {
    private IPageCache pageCache;
    private String preKey;
    private List<Map<String, List<Object>>> andFilter;

    FilterContainerCache(IPageCache pageCache, String preKey) {
        this.pageCache = pageCache;
        this.preKey = preKey;
    }

    /**
     * Returns the in-memory list if present; otherwise parses the cached JSON, and returns null
     * when nothing is stored.
     */
    List<Map<String, List<Object>>> getAndFilterValues() {
        if (this.andFilter != null) {
            return this.andFilter;
        } else {
            String cacheKey = this.preKey + "_" + "andFilterValues";
            String andFilterStr = this.pageCache.get(cacheKey);
            if (andFilterStr != null) {
                this.andFilter = SerializationUtils.fromJsonStringToList(andFilterStr, Map.class);
            }

            return this.andFilter;
        }
    }

    void setAndFilterValues(List<Map<String, List<Object>>> andFilter) {
        // Null is stored as an empty JSON array rather than removed from the page cache.
        if (andFilter == null) {
            // drop the in-memory copy so the cleared page cache value is read back
            this.andFilter = null;
            this.pageCache.put(this.preKey + "_" + "andFilterValues", "[]");
        } else {
            this.andFilter = andFilter;
            this.pageCache.put(this.preKey + "_" + "andFilterValues", SerializationUtils.toJsonString(andFilter));
        }

    }
}
