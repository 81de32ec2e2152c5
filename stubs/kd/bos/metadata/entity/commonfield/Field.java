// Stand-in for the platform's class Field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.entity.EntityItem;

/**
 * A field of entity metadata.
 *
 * @param <T> the runtime property the field becomes
 */
public class Field<T> extends EntityItem<T> {

    private Field<?> controlField;
    private String fieldName;

    /** The column holding the field's value; the field's key when not set. */
    @SimplePropertyAttribute
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The field this one depends on: the currency field of an amount, set when the entity is
     * built ({@code EntityTypeBuilder}). Null when there is none.
     */
    public Field<?> getControlField() {
        return controlField;
    }

    /** Set by the entity's builder from the design (an amount's currency field). */
    public void setControlField(Field<?> controlField) {
        this.controlField = controlField;
    }
}
