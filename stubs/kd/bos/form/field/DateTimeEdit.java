// Stand-in for the platform's class DateTimeEdit.
package kd.bos.form.field;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The editor of a date or date-time field.
 */
public class DateTimeEdit extends FieldEdit {

    private String displayFormatString;
    private String mask;

    @SimplePropertyAttribute
    public String getDisplayFormatString() {
        return displayFormatString;
    }

    public void setDisplayFormatString(String displayFormatString) {
        this.displayFormatString = displayFormatString;
    }

    @SimplePropertyAttribute
    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
