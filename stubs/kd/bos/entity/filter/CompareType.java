// Stand-in for the platform's class CompareType.
package kd.bos.entity.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A compare type of filter conditions: id, name, operator, whether it takes several values or
 * none, and the group it belongs to.
 */
public class CompareType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private LocaleString name;
    private String operate;
    private boolean multi;
    private boolean needInput = true;
    private int inputCtlType;
    private String className;
    private int groupId;
    private boolean visible = true;
    private boolean fieldCompare;

    public CompareType() {
    }

    public CompareType(String id, LocaleString name, String operate) {
        this.id = id;
        this.name = name;
        this.operate = operate;
    }

    /** A copy of another compare type. */
    public CompareType(CompareType other) {
        this.id = other.id;
        this.name = other.name;
        this.operate = other.operate;
        this.multi = other.multi;
        this.needInput = other.needInput;
        this.inputCtlType = other.inputCtlType;
        this.className = other.className;
        this.groupId = other.groupId;
        this.visible = other.visible;
        this.fieldCompare = other.fieldCompare;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    /** The operator, such as "=", "like", "in" or "is null". */
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    /** The operator (the value the client sends for it). */
    public String getValue() {
        return operate;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isNeedInput() {
        return needInput;
    }

    public void setNeedInput(boolean needInput) {
        this.needInput = needInput;
    }

    public int getInputCtlType() {
        return inputCtlType;
    }

    public void setInputCtlType(int inputCtlType) {
        this.inputCtlType = inputCtlType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the condition compares with another field instead of a value. */
    public boolean isFieldCompare() {
        return fieldCompare;
    }

    public void setFieldCompare(boolean fieldCompare) {
        this.fieldCompare = fieldCompare;
    }

    @Override
    public String toString() {
        return id + " " + operate;
    }
}
