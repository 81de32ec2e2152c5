package kd.bos.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A common filter field that the designer hides by default; the user can show it again in the
 * layout settings.
 */
public class DefaultHiddenField implements Serializable {

    private static final long serialVersionUID = -2742180419637326545L;

    private String fieldName;

    public DefaultHiddenField() {
    }

    public DefaultHiddenField(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute(name = "FieldName")
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
