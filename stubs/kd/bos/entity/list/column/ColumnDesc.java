// Stand-in for the platform's class ColumnDesc.
package kd.bos.entity.list.column;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A plain column: the row's value under the column key (or of the field property). */
public class ColumnDesc extends AbstractColumnDesc {

    private static final long serialVersionUID = 1L;

    public ColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        super(key, fieldProp, srcFieldProp);
    }

    @Override
    public Object getValue(DynamicObject dataEntity) {
        if (dataEntity == null) {
            return null;
        }
        if (getKey() != null && dataEntity.containsProperty(getKey())) {
            return dataEntity.get(getKey());
        }
        if (getFieldProp() != null && getFieldProp().getName() != null
                && dataEntity.containsProperty(getFieldProp().getName())) {
            return dataEntity.get(getFieldProp().getName());
        }
        return null;
    }
}
