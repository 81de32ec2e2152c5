// Stand-in for the platform's class RefBillProp.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.ColumnDesc;

/** A reference to a bill. */
public class RefBillProp extends DynamicComplexProperty implements IRefBillField, IFieldHandle {

    private String billEntityId;
    private String billStatus;
    private boolean showOnlyAudited;

    @Override
    public String getBillEntityId() {
        return billEntityId;
    }

    public void setBillEntityId(String billEntityId) {
        this.billEntityId = billEntityId;
    }

    /** The referenced type; looked up by {@link #getBillEntityId()} when not set. */
    @Override
    public DynamicObjectType getComplexType() {
        DynamicObjectType type = super.getComplexType();
        if (type == null && billEntityId != null) {
            type = EntityMetadataCache.getDataEntityType(billEntityId);
        }
        return type;
    }

    @Override
    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    @Override
    public boolean isShowOnlyAudited() {
        return showOnlyAudited;
    }

    public void setShowOnlyAudited(boolean showOnlyAudited) {
        this.showOnlyAudited = showOnlyAudited;
    }

    @Override
    public String getFilterControlType() {
        return "basedata";
    }

    @Override
    public AbstractColumnDesc getListColumnDesc(ListField listField) {
        return new ColumnDesc(listField.getListFieldKey(), this, this);
    }
}
