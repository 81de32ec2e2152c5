// Stand-in for the platform's class DynamicObjectType.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityType;

/** The type of {@link DynamicObject}s: a named set of {@link DynamicProperty}s. */
public class DynamicObjectType extends DataEntityType {

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        super(name);
    }

    /** The dynamic property of the given name (exact name first, then ignoring case), or null. */
    public DynamicProperty getProperty(String name) {
        IDataEntityProperty p = getProperties().get(name);
        return p instanceof DynamicProperty ? (DynamicProperty) p : null;
    }

    /** Adds a property, making this type its parent and giving it the next ordinal. */
    @Override
    public void addProperty(IDataEntityProperty property) {
        if (property instanceof DynamicProperty) {
            DynamicProperty dp = (DynamicProperty) property;
            dp.setParent(this);
            dp.setOrdinal(getProperties().size());
        }
        super.addProperty(property);
    }

    /** Same as {@link #addProperty(IDataEntityProperty)}, returning the property. */
    public <T extends DynamicProperty> T registerProperty(T property) {
        addProperty(property);
        return property;
    }

    /** A new entity of this type with no values set. */
    @Override
    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }
}
