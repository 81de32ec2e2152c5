/*
 * Builds the client column description for a check box list column. It takes the column map that
 * ListColumn creates and adds the check box settings to that map's editor entry: the checked and
 * unchecked texts, and the show style.
 */
package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;

/**
 * A list column showing a check box field, with the texts shown for checked (o) and unchecked (x)
 * values.
 */
public class CheckBoxListColumn extends ListColumn {

    private LocaleString xTitle;

    private LocaleString oTitle;

    private int checkBoxItemShowStyle;

    @SimplePropertyAttribute
    public LocaleString getXTitle() {
        return xTitle;
    }

    public void setXTitle(LocaleString xTitle) {
        this.xTitle = xTitle;
    }

    @SimplePropertyAttribute
    public LocaleString getOTitle() {
        return oTitle;
    }

    public void setOTitle(LocaleString oTitle) {
        this.oTitle = oTitle;
    }

    @SimplePropertyAttribute
    public int getCheckBoxItemShowStyle() {
        return checkBoxItemShowStyle;
    }

    public void setCheckBoxItemShowStyle(int checkBoxItemShowStyle) {
        this.checkBoxItemShowStyle = checkBoxItemShowStyle;
    }

    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        // Relies on the base column holding a map under "editor"; the settings below are written
        // into that map, so they go out with the column.
        Map<String, Object> editor = (Map<String, Object>) column.get("editor");
        // A title that was never set adds no key, so any entry the base column put there stays.
        if (xTitle != null) {
            editor.put("xtitle", xTitle);
        }
        if (oTitle != null) {
            editor.put("otitle", oTitle);
        }
        // Always sent, even when never set; an unset int field gives 0.
        editor.put("showStyle", checkBoxItemShowStyle);
        return column;
    }
}
