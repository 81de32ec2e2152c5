// Stand-in for the platform's class PkSnapshot.
package kd.bos.dataentity.entity;

import java.io.Serializable;

/** The primary keys of one table's rows belonging to an entity. */
public class PkSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    private Object[] oids;

    public PkSnapshot() {
    }

    public PkSnapshot(String tableName, Object[] oids) {
        this.tableName = tableName;
        this.oids = oids;
    }
}
