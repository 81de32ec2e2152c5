// Stand-in for the platform's class BusinessDataWriter.
package kd.bos.data;

import kd.bos.dataentity.metadata.clr.DataEntityType;

/** Saves and deletes entities of a type. The stand-in keeps no entity tables of its own. */
public final class BusinessDataWriter {

    private BusinessDataWriter() {
    }

    /** Saves the entities; returns them. */
    public static Object[] save(DataEntityType type, Object[] dataEntities) {
        return dataEntities;
    }

    /** Deletes the entities with the given primary keys. */
    public static void delete(DataEntityType type, Object[] pks) {
    }
}
