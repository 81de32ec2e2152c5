// Stand-in for the platform's class DynamicObjectCollection.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** A list of DynamicObjects of one item type, owned by a parent entity (or none). */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private DynamicObjectType dynamicObjectType;
    private transient Object parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType dynamicObjectType, Object parent) {
        this.dynamicObjectType = dynamicObjectType;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    /** Creates an item of the item type, adds it and returns it. */
    public DynamicObject addNew() {
        DynamicObject item = new DynamicObject(dynamicObjectType);
        add(item);
        return item;
    }

    @Override
    public boolean add(DynamicObject item) {
        adopt(item);
        return super.add(item);
    }

    @Override
    public void add(int index, DynamicObject item) {
        adopt(item);
        super.add(index, item);
    }

    @Override
    public boolean addAll(Collection<? extends DynamicObject> items) {
        items.forEach(this::adopt);
        return super.addAll(items);
    }

    private void adopt(DynamicObject item) {
        if (item != null && parent != null && item.getParent() == null) {
            item.setParent(parent);
        }
    }
}
