// Stand-in for the platform's class DataEntityProperty.
package kd.bos.dataentity.metadata.clr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

/** A property of a Java bean type, read and written through its getter and setter. */
public abstract class DataEntityProperty implements IDataEntityProperty {

    private final String name;
    private final Method getter;
    private final Method setter;
    private LocaleString displayName;
    private String alias;
    private IDataEntityType parent;
    private int ordinal = -1;

    protected DataEntityProperty(String name, Method getter, Method setter) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public String getName() {
        return name;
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
        return getter.getReturnType();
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
        return false;
    }

    @Override
    public Object getValue(Object dataEntity) {
        return invoke(getter, dataEntity);
    }

    @Override
    public void setValue(Object dataEntity, Object value) {
        if (setter == null) {
            throw new UnsupportedOperationException("property " + name + " is read-only");
        }
        invoke(setter, dataEntity, value);
    }

    @Override
    public Object getValueFast(Object dataEntity) {
        return getValue(dataEntity);
    }

    @Override
    public void setValueFast(Object dataEntity, Object value) {
        setValue(dataEntity, value);
    }

    private Object invoke(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
