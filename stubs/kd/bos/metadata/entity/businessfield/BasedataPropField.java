// Stand-in for the platform's class BasedataPropField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * A field showing a property of the basedata referenced by its control field.
 */
public class BasedataPropField extends Field<FieldProp> {

    private String refDisplayProp;

    /** The property of the referenced basedata that is shown. */
    @SimplePropertyAttribute
    public String getRefDisplayProp() {
        return refDisplayProp;
    }

    public void setRefDisplayProp(String refDisplayProp) {
        this.refDisplayProp = refDisplayProp;
    }
}
