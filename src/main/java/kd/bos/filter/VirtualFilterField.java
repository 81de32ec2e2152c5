/*
 * A filter field without a real property. Both its source and field property are a BasedataProp
 * built on each call, named after the field, whose afterCreateFilterColumn hook does nothing.
 */
package kd.bos.filter;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.BasedataProp;

public class VirtualFilterField extends FilterField {

    public boolean isVirtualFilterField() {
        return true;
    }

    @Override
    public IDataEntityProperty getSrcFieldProp() {
        return createVirtualBasedataProp();
    }

    @Override
    public IDataEntityProperty getFieldProp() {
        return getSrcFieldProp();
    }

    private BasedataProp createVirtualBasedataProp() {
        // A new property is created on every call, and its empty hook means the column map is left
        // unchanged.
        BasedataProp basedataProp = new BasedataProp() {
            @Override
            public void afterCreateFilterColumn(Map<String, Object> column, ColumnParam param) {
            }
        };
        basedataProp.setName(this.getFieldName());
        return basedataProp;
    }

}
