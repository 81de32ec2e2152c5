// Stand-in for the platform's class DateColumnDesc.
package kd.bos.entity.list.column;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A date column (no time). */
public class DateColumnDesc extends DateTimeColumnDesc {

    private static final long serialVersionUID = 1L;

    public DateColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        super(key, fieldProp, srcFieldProp);
    }

    @Override
    protected String defaultPattern() {
        return "yyyy-MM-dd";
    }
}
