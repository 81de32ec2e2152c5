// Stand-in for the platform's class PriceField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.entity.commonfield.DecimalField;

/**
 * A unit price field, in the currency given by its currency field.
 */
public class PriceField extends DecimalField {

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
