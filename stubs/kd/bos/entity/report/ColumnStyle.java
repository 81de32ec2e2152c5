// Stand-in for the platform's class ColumnStyle.
package kd.bos.entity.report;

import java.io.Serializable;

/** Display style of a report column: alignment, colours, corner radius, font size. */
public class ColumnStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String textAlign;
    private String foreColor;
    private String backColor;
    private String radius;
    private int fontSize;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
