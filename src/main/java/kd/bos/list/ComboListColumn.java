package kd.bos.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A list column showing a combo field. The show style (0 text, 1 image, 2 text and image) decides
 * what the combo store sends for each item.
 */
public class ComboListColumn extends ListColumn {

    private int showStyle;

    @SimplePropertyAttribute
    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }
}
