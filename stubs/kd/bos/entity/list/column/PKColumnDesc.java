// Stand-in for the platform's class PKColumnDesc.
package kd.bos.entity.list.column;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** The column of an entity's (or entry's) primary key. */
public class PKColumnDesc extends ColumnDesc {

    private static final long serialVersionUID = 1L;

    public PKColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        super(key, fieldProp, srcFieldProp);
    }
}
