// Stand-in for the platform's class FlexProperty.
package kd.bos.entity.flex;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One dimension of a flex type. Value type "1" and "2" take base data (of entity
 * {@link #getValueSource()}), "3" takes text.
 */
public class FlexProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Which property of the referenced base data a dimension shows. */
    public enum DisplayProperty {
        number("1"),
        name("3");

        private final String value;

        DisplayProperty(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** How a dimension's value is shown. */
    public static class DisplayStyle implements Serializable {

        private static final long serialVersionUID = 1L;

        private DisplayProperty displayProperty = DisplayProperty.name;

        public DisplayProperty getDisplayProperty() {
            return displayProperty;
        }
    }

    private String number;
    private LocaleString name;
    private String valueType = "3";
    private String valueSource;
    private String flexField;
    private String glName;
    private DisplayStyle displayStyle = new DisplayStyle();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /** The number of the base data entity of a base data dimension. */
    public String getValueSource() {
        return valueSource;
    }

    public void setValueSource(String valueSource) {
        this.valueSource = valueSource;
    }

    /** The name of the field of the flex data entity that stores this dimension. */
    public String getFlexField() {
        return flexField;
    }

    public void setFlexField(String flexField) {
        this.flexField = flexField;
    }

    public String getGLName() {
        return glName;
    }

    public void setGLName(String glName) {
        this.glName = glName;
    }

    public DisplayStyle getDisplayStyle() {
        return displayStyle;
    }
}
