// Stand-in for the platform's class DataEntityType.
package kd.bos.dataentity.metadata.clr;

import java.io.Serializable;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.PkSnapshotSet;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

/**
 * A data entity type: a name, a table, ordered properties and a primary key. For a Java bean
 * class (see {@link #getBeanType()}), instances are created from that class.
 */
public class DataEntityType implements IDataEntityType, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private LocaleString displayName;
    private String alias;
    private IDataEntityType parent;
    private ISimpleProperty primaryKey;
    private Class<?> beanType;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private transient Map<Object, PkSnapshotSet> pkSnapshots;

    public DataEntityType() {
    }

    public DataEntityType(String name) {
        this.name = name;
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
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** Adds a property; a primary key property becomes the type's primary key. */
    public void addProperty(IDataEntityProperty property) {
        properties.add(property);
        if (property instanceof ISimpleProperty && ((ISimpleProperty) property).isPrimaryKey()) {
            primaryKey = (ISimpleProperty) property;
        }
    }

    @Override
    public ISimpleProperty getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    /** The Java class whose instances this type describes, or null. */
    public Class<?> getBeanType() {
        return beanType;
    }

    public void setBeanType(Class<?> beanType) {
        this.beanType = beanType;
    }

    @Override
    public Object createInstance() {
        if (beanType == null) {
            throw new UnsupportedOperationException("type " + name + " has no instance class");
        }
        try {
            return beanType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + beanType.getName(), e);
        }
    }

    /** Records the primary keys the entity had in the database, for a later save. */
    public void setPkSnapshot(Object dataEntity, PkSnapshotSet snapshotSet) {
        synchronized (this) {
            if (pkSnapshots == null) {
                pkSnapshots = new WeakHashMap<>();
            }
            pkSnapshots.put(dataEntity, snapshotSet);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
