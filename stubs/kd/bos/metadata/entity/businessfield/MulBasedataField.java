// Stand-in for the platform's class MulBasedataField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * A field referencing several basedata rows.
 */
public class MulBasedataField extends Field<MulBasedataProp> implements IBasedataField {

    private String baseEntityId;

    @Override
    @SimplePropertyAttribute
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
