// Stand-in for the platform's class CompareTypeField.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.CompareType;

/** One compare type configured for a comma-separated list of field names. */
public class CompareTypeField {

    private String id;
    private LocaleString name;
    private String operate;
    private String fieldNames;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    @SimplePropertyAttribute
    public String getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(String fieldNames) {
        this.fieldNames = fieldNames;
    }

    /** A compare type with this entry's id, name and operator. */
    public CompareType createCompareType() {
        CompareType compareType = new CompareType();
        compareType.setId(id);
        compareType.setName(name);
        compareType.setOperate(operate);
        return compareType;
    }
}
