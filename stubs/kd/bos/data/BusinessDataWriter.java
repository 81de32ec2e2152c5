// Stand-in for the platform's class BusinessDataWriter.
package kd.bos.data;

import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.orm.impl.EntityStore;

/**
 * Saves and deletes entities of an entity type (DynamicObjects: a row per entity, entry rows
 * replaced, a new id for an entity without one) or beans of an ORM-annotated class (OrmUtils
 * type: inserted or updated by primary key), in their tables (see {@link EntityStore}).
 */
public final class BusinessDataWriter {

    private BusinessDataWriter() {
    }

    /** Saves the entities; returns them. */
    public static Object[] save(DataEntityType type, Object[] dataEntities) {
        return EntityStore.save(type, dataEntities);
    }

    /** Deletes the entities with the given primary keys. */
    public static void delete(DataEntityType type, Object[] pks) {
        EntityStore.delete(type, pks);
    }
}
