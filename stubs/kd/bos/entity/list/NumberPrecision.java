// Stand-in for the platform's class NumberPrecision.
package kd.bos.entity.list;

import kd.bos.entity.format.FormatObject;

/** How a summed number is shown: its scale, trailing zeros and user format. */
public class NumberPrecision {

    private int scale = -1;
    private boolean stripTrailingZeros;
    private FormatObject formatObject;

    /** The scale, or -1 for as computed. */
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isStripTrailingZeros() {
        return stripTrailingZeros;
    }

    public void setStripTrailingZeros(boolean stripTrailingZeros) {
        this.stripTrailingZeros = stripTrailingZeros;
    }

    public FormatObject getFormatObject() {
        return formatObject;
    }

    public void setFormatObject(FormatObject formatObject) {
        this.formatObject = formatObject;
    }
}
