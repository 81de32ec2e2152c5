/*
 * Keeps the decimal display settings of a list column as designer properties. When the client
 * column is built, only the summing flag is added to what ListColumn produces. The format, mask
 * and zero-display settings are readable through their getters but are not written into the column
 * map here.
 */
package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;

/**
 * A list column showing a decimal field: display format, mask, zero handling and whether the
 * column is summed.
 */
public class DecimalListColumn extends ListColumn {

    private String displayFormatString;

    private String mask;

    private boolean zeroShow;

    /**
     * 1 when the column is summed, 0 otherwise.
     */
    private int summary;

    private boolean noDisplayScaleZero;

    private boolean mobNoDisplayScaleZero;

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

    @SimplePropertyAttribute
    public boolean isZeroShow() {
        return zeroShow;
    }

    public void setZeroShow(boolean zeroShow) {
        this.zeroShow = zeroShow;
    }

    @SimplePropertyAttribute
    public int getSummary() {
        return summary;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }

    /**
     * Whether trailing zeros of the scale are hidden; set from the user's list option.
     */
    public boolean isNoDisplayScaleZero() {
        return noDisplayScaleZero;
    }

    public void setNoDisplayScaleZero(boolean noDisplayScaleZero) {
        this.noDisplayScaleZero = noDisplayScaleZero;
    }

    @SimplePropertyAttribute
    public boolean isMobNoDisplayScaleZero() {
        return mobNoDisplayScaleZero;
    }

    public void setMobNoDisplayScaleZero(boolean mobNoDisplayScaleZero) {
        this.mobNoDisplayScaleZero = mobNoDisplayScaleZero;
    }

    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        // Only the exact value 1 marks the column as summed. 0 or any other number, such as 2,
        // leaves the "sum" key out instead of writing false.
        if (summary == 1) {
            column.put("sum", true);
        }
        return column;
    }
}
