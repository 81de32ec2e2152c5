/*
 * Wraps the serializable list of amount fields totalled per currency, so the collection can be
 * stored as one metadata property.
 */
package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.entity.datamodel.MulCurrencyField;

/**
 * The amount fields the list totals per currency.
 */
public class MulCurrencyFields implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MulCurrencyField> mulCurrencyFields = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = MulCurrencyField.class)
    public List<MulCurrencyField> getMulCurrencyFields() {
        return mulCurrencyFields;
    }

    public void setMulCurrencyFields(List<MulCurrencyField> mulCurrencyFields) {
        // Null becomes an empty list, so the getter never returns null and callers can iterate
        // without checking.
        this.mulCurrencyFields = mulCurrencyFields != null ? mulCurrencyFields : new ArrayList<>();
    }
}
