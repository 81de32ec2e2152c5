// Stand-in for the platform's class AbstractColumnDesc.
package kd.bos.entity.list.column;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.format.FormatObject;

/**
 * Describes how a list column gets its cell value from a row: the column key, the property shown
 * and the property read, the user's format, and the remote column service (if any).
 */
public abstract class AbstractColumnDesc implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private transient IDataEntityProperty fieldProp;
    private transient IDataEntityProperty srcFieldProp;
    private FormatObject userFormat;
    private String columnServiceName;

    protected AbstractColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        this.key = key;
        this.fieldProp = fieldProp;
        this.srcFieldProp = srcFieldProp;
    }

    public String getKey() {
        return key;
    }

    public IDataEntityProperty getFieldProp() {
        return fieldProp;
    }

    public IDataEntityProperty getSrcFieldProp() {
        return srcFieldProp;
    }

    public void setUserFormat(FormatObject userFormat) {
        this.userFormat = userFormat;
    }

    /** The name of the column service that packs this column's values remotely, or null. */
    public String getColumnServiceName() {
        return columnServiceName;
    }

    public void setColumnServiceName(String columnServiceName) {
        this.columnServiceName = columnServiceName;
    }

    /** The cell value of this column for the row. */
    public abstract Object getValue(DynamicObject dataEntity);
}
