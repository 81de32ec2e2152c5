// Stand-in for the platform's class EntityMetadataCache.
package kd.bos.entity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.RefBillField;
import kd.bos.metadata.entity.PlatformEntities;

/**
 * The runtime entity types by number. The host registers them ({@link #putDataEntityType}); the
 * platform's own entities ({@link PlatformEntities}) are defined on first use.
 */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static void putDataEntityType(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /** The runtime type of the entity with the given number, or null. */
    public static MainEntityType getDataEntityType(String number) {
        if (number == null) {
            return null;
        }
        MainEntityType type = TYPES.get(number);
        return type == null && PlatformEntities.define(number) ? TYPES.get(number) : type;
    }

    /**
     * The runtime type of the entity with the given metadata id (the number the metadata store
     * gives for it), or the type whose number is the id itself; null when neither exists.
     */
    public static MainEntityType getDataEntityTypeById(String id) {
        if (id == null) {
            return null;
        }
        String number = MetadataDao.getEntityNumberById(id);
        MainEntityType type = number == null || number.isEmpty() ? null : getDataEntityType(number);
        return type != null ? type : getDataEntityType(id);
    }

    /**
     * The type restricted to the given properties. The stand-in hands back the whole type, which
     * contains them.
     */
    public static DynamicObjectType getSubDataEntityType(String number, Collection<String> properties) {
        return getDataEntityType(number);
    }

    /**
     * The filter designed on a base data or referenced-bill field of an entity (its
     * {@link BasedataField#getFilter} or {@link RefBillField#getFilter} in the saved entity
     * metadata), or null.
     */
    public static FilterCondition getBaseDataFieldFilterMeta(String entityNumber, String fieldName) {
        EntityMetadata meta = (EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(entityNumber, MetaCategory.Entity), MetaCategory.Entity);
        Object field = meta == null ? null : meta.getFieldByKey(fieldName);
        if (field instanceof RefBillField) {
            return ((RefBillField) field).getFilter();
        }
        return field instanceof BasedataField ? ((BasedataField) field).getFilter() : null;
    }
}
