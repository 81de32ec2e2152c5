// Stand-in for the platform's class DynamicObjectSerializationBinder.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Binds DcJsonSerializer to one DynamicObject type, optionally writing stored properties only. */
public class DynamicObjectSerializationBinder {

    private final DynamicObjectType dataEntityType;
    private boolean onlyDbProperty = true;

    public DynamicObjectSerializationBinder(DynamicObjectType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntityType;
    }

    public boolean isOnlyDbProperty() {
        return onlyDbProperty;
    }

    /** When true (the default), properties not stored in the database are left out. */
    public void setOnlyDbProperty(boolean onlyDbProperty) {
        this.onlyDbProperty = onlyDbProperty;
    }
}
