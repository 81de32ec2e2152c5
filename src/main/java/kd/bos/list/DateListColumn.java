/*
 * Puts a date field's input mask and display format into the editor map of the client column that
 * ListColumn builds. Each value is added only when it is non-blank.
 */
package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;

/**
 * A list column showing a date field with its mask and display format.
 */
public class DateListColumn extends ListColumn {

    private String mask;

    private String displayFormatString;

    @SimplePropertyAttribute
    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    @SimplePropertyAttribute
    public String getDisplayFormatString() {
        return displayFormatString;
    }

    public void setDisplayFormatString(String displayFormatString) {
        this.displayFormatString = displayFormatString;
    }

    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        // The editor map is changed in place, so the new entries go out with the returned column.
        // A blank mask or format adds no key; for example, mask "" leaves the editor as the base
        // column built it.
        Map<String, Object> editor = (Map<String, Object>) column.get("editor");
        if (StringUtils.isNotBlank(mask)) {
            editor.put("mask", mask);
        }
        if (StringUtils.isNotBlank(displayFormatString)) {
            editor.put("fmt", displayFormatString);
        }
        return column;
    }
}
