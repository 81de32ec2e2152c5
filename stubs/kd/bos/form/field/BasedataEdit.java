// Stand-in for the platform's class BasedataEdit.
package kd.bos.form.field;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.BindingContext;

/**
 * The editor of a basedata field: its binding value is the chosen record as {id, display text
 * (by the field's display property), number}.
 */
public class BasedataEdit extends FieldEdit {

    @Override
    public Object getBindingValue(BindingContext bctx) {
        Object value = super.getBindingValue(bctx);
        if (!(value instanceof DynamicObject)) {
            return value;
        }
        DynamicObject record = (DynamicObject) value;
        String display = getProperty() instanceof BasedataProp ? ((BasedataProp) getProperty()).getDisplayProp() : "name";
        return new Object[] {record.getPkValue(), record.get(display), record.get("number")};
    }
}
