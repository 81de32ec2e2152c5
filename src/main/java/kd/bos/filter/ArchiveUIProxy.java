package kd.bos.filter;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.list.ListCache;

/**
 * Keeps the database route and the archive of a filter container's entity in the list cache, so
 * that the searches of an archive list query the right data.
 */
public class ArchiveUIProxy {

    private final FilterContainer filterContainer;

    private final String routeKey;

    private final String entityName;

    /**
     * @param filterContainer the filter container
     * @param routeKey the database route key of the entity
     * @param entityName the entity
     */
    public ArchiveUIProxy(FilterContainer filterContainer, String routeKey, String entityName) {
        this.filterContainer = filterContainer;
        this.routeKey = routeKey;
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Writes the route key and the archive key into the list cache. The archive key the client
     * chose last is kept; with none, the current data (an empty archive key) is searched.
     */
    public void setArchiveInfo() {
        ListCache listCache = filterContainer.getListCache();
        if (listCache == null || StringUtils.isBlank(routeKey)) {
            return;
        }
        listCache.putRouteKey(routeKey);
        listCache.putArchiveKey(listCache.getArchiveKey());
    }
}
