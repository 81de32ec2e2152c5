// Stand-in for the platform's class FlexColumnDesc.
package kd.bos.entity.list.column;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A flex field's column; the flex value hangs off the base property. */
public class FlexColumnDesc extends ColumnDesc {

    private static final long serialVersionUID = 1L;

    private final String basePropertyKey;

    public FlexColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp,
            String basePropertyKey) {
        super(key, fieldProp, srcFieldProp);
        this.basePropertyKey = basePropertyKey;
    }
}
