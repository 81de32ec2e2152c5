// Stand-in for the platform's class AmountField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.entity.commonfield.DecimalField;

/**
 * An amount field, in the currency given by its currency field.
 */
public class AmountField extends DecimalField {

    private String currencyFieldId;

    /** The id of the currency field. */
    @SimplePropertyAttribute
    public String getCurrencyFieldId() {
        return currencyFieldId;
    }

    public void setCurrencyFieldId(String currencyFieldId) {
        this.currencyFieldId = currencyFieldId;
    }
}
