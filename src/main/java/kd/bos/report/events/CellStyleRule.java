package kd.bos.report.events;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * A cell style rule set by a report plugin: the cells of one column that match the condition get
 * the fore colour, background colour and colour degree.
 */
@SdkPublic
public class CellStyleRule implements Serializable {
    private static final long serialVersionUID = 4652143256104237791L;

    private String fieldKey;
    private String foreColor;
    private String backgroundColor;
    private String degree;
    private String condition;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * The client evaluates the condition against each row of the column.
     */
    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
