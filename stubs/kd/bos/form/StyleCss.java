// Stand-in for the platform's class StyleCss.
package kd.bos.form;

import java.io.Serializable;

/**
 * Inline size of a shown form.
 */
public class StyleCss implements Serializable {

    private static final long serialVersionUID = 1L;

    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
