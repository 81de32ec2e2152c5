// Stand-in for the platform's class RowStyle.
package kd.bos.metadata.form.rule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A row style a rule applies: fore and back colour, degree (opacity in percent) and whether it
 * applies to summary rows.
 */
public class RowStyle {

    private String id;
    private String foreColor;
    private String backColor;
    private int degree;
    private boolean summary;

    public RowStyle() {
    }

    public RowStyle(String id, String foreColor, String backColor, int degree) {
        this.id = id;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.degree = degree;
    }

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    @SimplePropertyAttribute
    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    @SimplePropertyAttribute
    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    @SimplePropertyAttribute(name = "Summary")
    public boolean isSummary() {
        return summary;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("fc", foreColor);
        map.put("bc", backColor);
        map.put("degree", degree);
        map.put("summary", summary);
        return map;
    }
}
