// Stand-in for the platform's class DynamicProperty.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * A property of a {@link DynamicObjectType}. Its value lives in the DynamicObject's storage under
 * the property name.
 */
public class DynamicProperty implements IDataEntityProperty, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private LocaleString displayName;
    private String alias;
    private Class<?> propertyType = Object.class;
    private IDataEntityType parent;
    private int ordinal = -1;
    private boolean dbIgnore;

    public DynamicProperty() {
    }

    public DynamicProperty(String name, Class<?> propertyType) {
        this.name = name;
        if (propertyType != null) {
            this.propertyType = propertyType;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    /** The value a DynamicObject shows before one is set. */
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public Object getValue(Object dataEntity) {
        return getValueFast(dataEntity);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        setValueFast(dataEntity, value);
    }

    @Override
    public Object getValueFast(Object dataEntity) {
        DynamicObject obj = asDynamicObject(dataEntity);
        if (obj.getDataStorage().containsKey(name)) {
            return obj.getDataStorage().get(name);
        }
        return getDefaultValue();
    }

    @Override
    public void setValueFast(Object dataEntity, Object value) {
        asDynamicObject(dataEntity).getDataStorage().put(name, value);
    }

    /** The entity as a DynamicObject; the stand-in's dynamic properties live on nothing else. */
    protected DynamicObject asDynamicObject(Object dataEntity) {
        if (dataEntity instanceof DynamicObject) {
            return (DynamicObject) dataEntity;
        }
        throw new IllegalArgumentException("property " + name + " needs a DynamicObject, got "
                + (dataEntity == null ? "null" : dataEntity.getClass().getName()));
    }

    @Override
    public String toString() {
        return name;
    }
}
