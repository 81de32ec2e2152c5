// Stand-in for the platform's class CollectionProperty.
package kd.bos.dataentity.metadata.clr;

import java.lang.reflect.Method;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;

/** A bean property holding a list of beans (or plain values) of its item class. */
public class CollectionProperty extends DataEntityProperty implements ICollectionProperty {

    private final Class<?> itemClass;

    public CollectionProperty(String name, Method getter, Method setter, Class<?> itemClass) {
        super(name, getter, setter);
        this.itemClass = itemClass;
    }

    public Class<?> getItemClass() {
        return itemClass;
    }

    @Override
    public IDataEntityType getItemType() {
        return itemClass == null || itemClass == Object.class ? null : OrmUtils.getDataEntityType(itemClass);
    }
}
