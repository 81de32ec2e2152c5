// Stand-in for the platform's class MulCurrencyField.
package kd.bos.entity.datamodel;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** An amount field the list totals per currency, and whether that total is shown. */
public class MulCurrencyField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private boolean enabled = true;

    public MulCurrencyField() {
    }

    public MulCurrencyField(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
