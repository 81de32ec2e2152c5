// Stand-in for the platform's class AbstractReportColumn.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.format.FormatObject;

/**
 * A report grid column: a leaf column, a group of columns or an operation column.
 * Serializable, as column lists are deep-copied by serialization.
 */
public abstract class AbstractReportColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private LocaleString caption;
    private boolean hideSingleColumnRow;
    private transient FormatObject userFormat;

    @SimplePropertyAttribute(name = "Caption")
    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    @SimplePropertyAttribute(name = "HideSingleColumnRow")
    public boolean isHideSingleColumnRow() {
        return hideSingleColumnRow;
    }

    public void setHideSingleColumnRow(boolean hideSingleColumnRow) {
        this.hideSingleColumnRow = hideSingleColumnRow;
    }

    public FormatObject getUserFormat() {
        return userFormat;
    }

    public void setUserFormat(FormatObject userFormat) {
        this.userFormat = userFormat;
    }

    /** The column's client descriptor. */
    public Map<String, Object> createColumn() {
        Map<String, Object> col = new HashMap<>();
        col.put("header", caption);
        return col;
    }
}
