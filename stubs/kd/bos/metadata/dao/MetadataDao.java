// Stand-in for the platform's class MetadataDao.
package kd.bos.metadata.dao;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntityTypeBuilder;

/**
 * The metadata store: form and entity metadata kept in memory by id, with their numbers.
 */
public class MetadataDao {

    private static final Map<MetaCategory, Map<String, AbstractMetadata>> BY_ID = new EnumMap<>(MetaCategory.class);
    private static final Map<MetaCategory, Map<String, String>> ID_BY_NUMBER = new EnumMap<>(MetaCategory.class);

    static {
        for (MetaCategory category : MetaCategory.values()) {
            BY_ID.put(category, new ConcurrentHashMap<>());
            ID_BY_NUMBER.put(category, new ConcurrentHashMap<>());
        }
    }

    private MetadataDao() {
    }

    /**
     * Stores the metadata under its id and number (its key), replacing an earlier version. Entity
     * metadata is also found by its root entity's id; saving it derives and registers the
     * entity's runtime type and creates its tables ({@link EntityTypeBuilder#register}).
     */
    public static void save(AbstractMetadata meta, MetaCategory category) {
        BY_ID.get(category).put(meta.getId(), meta);
        if (meta instanceof EntityMetadata) {
            Entity<?, ?> root = ((EntityMetadata) meta).getRootEntity();
            if (root != null && root.getId() != null) {
                BY_ID.get(category).put(root.getId(), meta);
            }
        }
        if (meta.getKey() != null) {
            ID_BY_NUMBER.get(category).put(meta.getKey(), meta.getId());
        }
        if (meta instanceof EntityMetadata && category == MetaCategory.Entity) {
            EntityTypeBuilder.register((EntityMetadata) meta);
        }
    }

    /** The stored metadata with this id, or null. */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        return id == null ? null : BY_ID.get(category).get(id);
    }

    /** The id of the metadata with this number, or null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return number == null ? null : ID_BY_NUMBER.get(category).get(number);
    }

    /**
     * The number of the entity, or else the form, with this id; "" when there is none.
     */
    public static String getEntityNumberById(String id) {
        AbstractMetadata meta = readRuntimeMeta(id, MetaCategory.Entity);
        if (meta == null) {
            meta = readRuntimeMeta(id, MetaCategory.Form);
        }
        return meta == null || meta.getKey() == null ? "" : meta.getKey();
    }
}
