// Stand-in for the platform's class SimpleFilterRow.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** One row of a stored filter condition. */
public class SimpleFilterRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String compareType;
    private List<String> value = new ArrayList<>();
    private String leftBracket;
    private String rightBracket;
    private String logic;

    @SimplePropertyAttribute(name = "FieldName")
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @SimplePropertyAttribute(name = "CompareType")
    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    @CollectionPropertyAttribute(name = "Value", collectionItemPropertyType = String.class)
    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value == null ? new ArrayList<>() : value;
    }

    @SimplePropertyAttribute(name = "LeftBracket")
    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    @SimplePropertyAttribute(name = "RightBracket")
    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    @SimplePropertyAttribute(name = "Logic")
    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
