// Stand-in for the platform's class FieldAp.
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

/**
 * Design metadata of the editor of an entity field.
 */
public class FieldAp extends ControlAp<FieldEdit> {

    private Field<?> field;
    private String fieldBackColor;

    /** The entity field this editor shows. */
    public Field<?> getField() {
        return field;
    }

    public void setField(Field<?> field) {
        this.field = field;
    }

    @SimplePropertyAttribute
    public String getFieldBackColor() {
        return fieldBackColor;
    }

    public void setFieldBackColor(String fieldBackColor) {
        this.fieldBackColor = fieldBackColor;
    }

    /** A basedata field's editor is a BasedataEdit; any other field's a FieldEdit. */
    @Override
    protected FieldEdit createRuntimeControl() {
        return field instanceof BasedataField ? new BasedataEdit() : new FieldEdit();
    }
}
