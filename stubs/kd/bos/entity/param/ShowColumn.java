// Stand-in for the platform's class ShowColumn.
package kd.bos.entity.param;

import java.io.Serializable;

/** A column of a fuzzy-search drop-down: field id, caption, width, visibility. */
public class ShowColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String caption;
    private float width;
    private boolean visible = true;

    public ShowColumn() {
    }

    /** A column of the field; {@code hidden} true makes it invisible. */
    public ShowColumn(String id, String caption, boolean hidden) {
        this.id = id;
        this.caption = caption;
        this.visible = !hidden;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
