// Stand-in for the platform's class DisplayStyle.
package kd.bos.metadata.form.rule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A cell display style a rule applies: fore colour, font size and whether it applies to
 * summary rows.
 */
public class DisplayStyle {

    private String foreColor;
    private int fontSize = 12;
    private boolean summary;

    @SimplePropertyAttribute
    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("12")
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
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
        map.put("fs", fontSize);
        map.put("summary", summary);
        return map;
    }
}
