/*
 * Holds the settings of a custom compare type as a serializable bean and turns them into a
 * CompareType on demand. The constructor or setters fill the fields, and createCompareType copies
 * all seven of them into a new CompareType. Later setter calls on the model therefore do not
 * change types created earlier.
 */
package kd.bos.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.filter.CompareType;

/**
 * A custom compare type that forms can offer on chosen filter fields (through their compare type
 * configuration).
 */
public class CompareTypeModel implements Serializable {

    private static final long serialVersionUID = -5617281950738117201L;

    private String id;

    private LocaleString name;

    private String operate;

    private String className;

    private boolean multi;

    /**
     * Defaults to true, so a model built by either constructor asks for input unless
     * setNeedInput(false) is called.
     */
    private boolean needInput = true;

    private int inputCtlType;

    public CompareTypeModel() {
    }

    /**
     * Leaves className null, multi false and inputCtlType 0.
     */
    public CompareTypeModel(String id, LocaleString name, String operate) {
        this.id = id;
        this.name = name;
        this.operate = operate;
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

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    /**
     * @return the class that turns a condition with this compare type into a filter
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    /**
     * @return a new compare type of this model
     */
    public CompareType createCompareType() {
        // A new CompareType on every call. The id, name and operator go through its constructor
        // and the other four settings through setters.
        CompareType compareType = new CompareType(id, name, operate);
        compareType.setClassName(className);
        compareType.setMulti(multi);
        compareType.setNeedInput(needInput);
        compareType.setInputCtlType(inputCtlType);
        return compareType;
    }
}
