// Stand-in for the platform's class FieldProp.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.CompareTypeConfig;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.validate.IValidatorHanlder;
import kd.bos.entity.validate.IValueComparator;

/** A plain-valued field of an entity (text, number, date, combo …). */
public class FieldProp extends DynamicSimpleProperty implements IFieldHandle, ICompareTypeConfig, IValidatorHanlder {

    private String filterControlType = "text";
    private String clientType = "text";
    private boolean mustInput;
    private String mustInputCondition;
    private CompareTypeConfig compareTypeConfig;

    public FieldProp() {
    }

    @Override
    public String getFilterControlType() {
        return filterControlType;
    }

    public void setFilterControlType(String filterControlType) {
        this.filterControlType = filterControlType;
    }

    /** The editor type the client uses for this field ("text", "decimal", "date" …). */
    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** The condition under which the field must be filled, or null when it is fixed. */
    public String getMustInputCondition() {
        return mustInputCondition;
    }

    public void setMustInputCondition(String mustInputCondition) {
        this.mustInputCondition = mustInputCondition;
    }

    @Override
    public CompareTypeConfig getCompareTypeConfig() {
        return compareTypeConfig;
    }

    public void setCompareTypeConfig(CompareTypeConfig compareTypeConfig) {
        this.compareTypeConfig = compareTypeConfig;
    }

    /** A value is empty when it is null or blank text. */
    @Override
    public IValueComparator getValueComparator() {
        return value -> value == null || value.toString().trim().isEmpty();
    }

    @Override
    public AbstractColumnDesc getListColumnDesc(ListField listField) {
        return new ColumnDesc(listField.getListFieldKey(), this, this);
    }
}
