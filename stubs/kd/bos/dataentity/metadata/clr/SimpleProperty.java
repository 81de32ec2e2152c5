// Stand-in for the platform's class SimpleProperty.
package kd.bos.dataentity.metadata.clr;

import java.lang.reflect.Method;

import kd.bos.dataentity.metadata.ISimpleProperty;

/** A bean property holding a plain value, with the default value its annotation declares. */
public class SimpleProperty extends DataEntityProperty implements ISimpleProperty {

    private boolean primaryKey;
    private String defaultValue;

    public SimpleProperty(String name, Method getter, Method setter) {
        super(name, getter, setter);
    }

    @Override
    public int getDbType() {
        Class<?> t = getPropertyType();
        if (t == long.class || t == Long.class) {
            return java.sql.Types.BIGINT;
        }
        if (t == int.class || t == Integer.class || t == short.class || t == Short.class) {
            return java.sql.Types.INTEGER;
        }
        if (t == boolean.class || t == Boolean.class) {
            return java.sql.Types.BOOLEAN;
        }
        if (Number.class.isAssignableFrom(t) || t == double.class || t == float.class) {
            return java.sql.Types.DECIMAL;
        }
        if (java.util.Date.class.isAssignableFrom(t)) {
            return java.sql.Types.TIMESTAMP;
        }
        return java.sql.Types.VARCHAR;
    }

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /** The declared default value as text, or null. */
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
