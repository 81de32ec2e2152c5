// Stand-in for the platform's class EntryProp.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** An entry of an entity: a collection of rows of its item type (an EntryType). */
public class EntryProp extends DynamicCollectionProperty {

    public EntryProp() {
    }

    public EntryProp(String name, DynamicObjectType itemType) {
        super(name, itemType);
    }
}
