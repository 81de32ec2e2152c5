package kd.bos.filter;

/**
 * A filter control that keeps the conditions of its last search.
 */
public interface IFilterControlCache {

    /**
     * Keeps the conditions in the page cache.
     */
    void setCachedFilterValues(FilterContainerFilterValues cachedFilterValues);
}
