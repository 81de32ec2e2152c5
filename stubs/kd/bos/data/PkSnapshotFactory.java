// Stand-in for the platform's class PkSnapshotFactory.
package kd.bos.data;

import kd.bos.dataentity.entity.PkSnapshot;
import kd.bos.dataentity.metadata.clr.DataEntityType;

/** Builds the primary-key snapshot of an entity that exists in the database. */
public final class PkSnapshotFactory {

    private PkSnapshotFactory() {
    }

    /** A snapshot of the entity's main table holding its current primary key. */
    public static PkSnapshot createDataEntitiesSnapshot(DataEntityType dt, Object dataEntity) {
        Object pk = dt.getPrimaryKey() == null ? null : dt.getPrimaryKey().getValueFast(dataEntity);
        return new PkSnapshot(dt.getAlias(), pk == null ? new Object[0] : new Object[] { pk });
    }
}
