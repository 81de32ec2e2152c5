/*
 * Adds the time display format to the client column map that ListColumn builds, and leaves the map
 * unchanged when no format is set.
 */
package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;

/**
 * A list column showing a time field with its display format.
 */
public class TimeListColumn extends ListColumn {

    private String displayFormatString;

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
        // Expects the base map to hold an "editor" map already. The format goes in as its "fmt"
        // entry, so a blank format leaves the editor's default.
        if (StringUtils.isNotBlank(displayFormatString)) {
            ((Map<String, Object>) column.get("editor")).put("fmt", displayFormatString);
        }
        return column;
    }
}
