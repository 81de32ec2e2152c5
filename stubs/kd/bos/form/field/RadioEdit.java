// Stand-in for the platform's class RadioEdit.
package kd.bos.form.field;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One radio button; the buttons of a group edit the same field.
 */
public class RadioEdit extends FieldEdit {

    private String group;

    /** The id of the group the button belongs to. */
    @SimplePropertyAttribute
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
