// Stand-in for the platform's class MulBasedataProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.ColumnDesc;

/**
 * A reference to several base data: a collection of rows, each holding one reference
 * ("fbasedataid") and its id ("fbasedataid_id").
 */
public class MulBasedataProp extends DynamicCollectionProperty implements IFieldHandle {

    /** The name of the reference property of a row. */
    public static final String BASEDATA_PROP = "fbasedataid";

    private String baseEntityId;
    private boolean mustInput;

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** The referenced base data type. */
    public DynamicObjectType getComplexType() {
        DynamicObjectType itemType = getItemType();
        if (itemType != null) {
            IDataEntityProperty p = itemType.getProperties().get(BASEDATA_PROP);
            if (p instanceof BasedataProp && ((BasedataProp) p).getComplexType() != null) {
                return ((BasedataProp) p).getComplexType();
            }
        }
        return baseEntityId == null ? null : EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    /** The name of the id property of a row. */
    public String getRefIdProp() {
        return BASEDATA_PROP + "_id";
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** Replaces the entity's rows with one row per given id. */
    public void setFieldValue(IDataModel model, DynamicObject dataEntity, Object[] pks) {
        DynamicObjectCollection rows = (DynamicObjectCollection) getValue(dataEntity);
        rows.clear();
        if (pks == null) {
            return;
        }
        for (Object pk : pks) {
            DynamicObject row = rows.addNew();
            if (row.getDataEntityType() != null
                    && row.getDataEntityType().getProperties().containsKey(getRefIdProp())) {
                row.set(getRefIdProp(), pk);
            } else {
                row.getDataStorage().put(getRefIdProp(), pk);
            }
        }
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
