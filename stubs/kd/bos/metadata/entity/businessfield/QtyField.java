// Stand-in for the platform's class QtyField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.entity.commonfield.DecimalField;

/**
 * A quantity field, in the unit given by its unit field.
 */
public class QtyField extends DecimalField {

    private String unitFieldId;

    /** The id of the measure unit field. */
    @SimplePropertyAttribute
    public String getUnitFieldId() {
        return unitFieldId;
    }

    public void setUnitFieldId(String unitFieldId) {
        this.unitFieldId = unitFieldId;
    }
}
