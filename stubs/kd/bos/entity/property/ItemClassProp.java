// Stand-in for the platform's class ItemClassProp.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

/** A reference whose base data entity is chosen per row by a type field. */
public class ItemClassProp extends BasedataProp {

    private String typePropName;

    /** The name of the field holding the entity number of the referenced base data. */
    public String getTypePropName() {
        return typePropName;
    }

    public void setTypePropName(String typePropName) {
        this.typePropName = typePropName;
    }

    /** The type named by the entity's type field; the declared type when that is empty. */
    @Override
    public DynamicObjectType getComplexType(DynamicObject dataEntity) {
        if (dataEntity != null && typePropName != null
                && dataEntity.getDataEntityType().getProperties().containsKey(typePropName)) {
            Object number = dataEntity.get(typePropName);
            if (number != null && !number.toString().isEmpty()) {
                DynamicObjectType type = EntityMetadataCache.getDataEntityType(number.toString());
                if (type != null) {
                    return type;
                }
            }
        }
        return getComplexType();
    }
}
