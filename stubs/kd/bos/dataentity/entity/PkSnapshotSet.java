// Stand-in for the platform's class PkSnapshotSet.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The primary keys an entity had in the database, one snapshot per table. */
public class PkSnapshotSet implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PkSnapshot> Snapshots = new ArrayList<>();
}
