// Stand-in for the platform's class BasedataProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.CompareTypeConfig;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.BaseDataColumnDesc;
import kd.bos.entity.validate.IValidatorHanlder;
import kd.bos.entity.validate.IValueComparator;

/**
 * A reference to base data. The loaded object is the property's value; the raw id is kept in the
 * reference id property, column "&lt;name&gt;_id".
 */
public class BasedataProp extends DynamicComplexProperty
        implements IBasedataField, IFieldHandle, ICompareTypeConfig, IValidatorHanlder {

    private String baseEntityId;
    private String displayProp = "name";
    private String orgProp;
    private boolean mustInput;
    private DynamicSimpleProperty refIdProp;
    private CompareTypeConfig compareTypeConfig;

    public BasedataProp() {
    }

    @Override
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The referenced type; looked up by {@link #getBaseEntityId()} (entity id or number) when not set. */
    @Override
    public DynamicObjectType getComplexType() {
        DynamicObjectType type = super.getComplexType();
        if (type == null && baseEntityId != null) {
            type = EntityMetadataCache.getDataEntityTypeById(baseEntityId);
        }
        return type;
    }

    /** The referenced type for the given entity; the same for every entity here. */
    public DynamicObjectType getComplexType(DynamicObject dataEntity) {
        return getComplexType();
    }

    @Override
    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    @Override
    public String getOrgProp() {
        return orgProp;
    }

    public void setOrgProp(String orgProp) {
        this.orgProp = orgProp;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** A referenced id is empty when it is null, 0 or blank text. */
    @Override
    public IValueComparator getValueComparator() {
        return value -> value == null || value instanceof Number && ((Number) value).longValue() == 0
                || value.toString().trim().isEmpty();
    }

    /** The property holding the referenced id ("&lt;name&gt;_id", a long). */
    public DynamicProperty getRefIdProp() {
        if (refIdProp == null || !(getName() + "_id").equals(refIdProp.getName())) {
            DynamicSimpleProperty p = new DynamicSimpleProperty(getName() + "_id", Long.class, 0L);
            p.setDbType(java.sql.Types.BIGINT);
            p.setAlias(getAlias());
            p.setParent(getParent());
            refIdProp = p;
        }
        return refIdProp;
    }

    /** The compare types configured for the reference's fields, or null. */
    @Override
    public CompareTypeConfig getCompareTypeConfig() {
        return compareTypeConfig;
    }

    public void setCompareTypeConfig(CompareTypeConfig compareTypeConfig) {
        this.compareTypeConfig = compareTypeConfig;
    }

    @Override
    public String getFilterControlType() {
        return "basedata";
    }

    @Override
    public AbstractColumnDesc getListColumnDesc(ListField listField) {
        return new BaseDataColumnDesc(listField.getListFieldKey(), this, this);
    }
}
