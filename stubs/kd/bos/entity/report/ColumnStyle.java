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

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
