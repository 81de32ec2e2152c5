// Stand-in for the platform's class DynamicCollectionProperty.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;

/** A dynamic property holding a collection of items of its item type (an entry). */
public class DynamicCollectionProperty extends DynamicProperty implements ICollectionProperty {

    private DynamicObjectType itemType;

    public DynamicCollectionProperty() {
        setPropertyType(DynamicObjectCollection.class);
    }

    public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
        super(name, DynamicObjectCollection.class);
        this.itemType = itemType;
    }

    @Override
    public DynamicObjectType getItemType() {
        return itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    /** The collection, created empty on first read. */
    @Override
    public Object getValueFast(Object dataEntity) {
        DynamicObject obj = asDynamicObject(dataEntity);
        Object v = obj.getDataStorage().get(getName());
        if (v == null) {
            v = createCollection(obj);
            obj.getDataStorage().put(getName(), v);
        }
        return v;
    }

    /** A new empty collection for the given parent entity. */
    protected DynamicObjectCollection createCollection(DynamicObject parent) {
        return new DynamicObjectCollection(itemType, parent);
    }
}
