// Stand-in for the platform's class DynamicObject.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A property bag of a {@link DynamicObjectType}. Values are read and written by property name or
 * property; a name the type does not declare is kept as a plain value under that name.
 */
public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private DynamicObjectType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private transient DataEntityState dataEntityState;
    private transient Object parent;
    private transient boolean initializing;

    public DynamicObject() {
    }

    public DynamicObject(DynamicObjectType type) {
        this.dataEntityType = type;
    }

    /** A new entity of the type with its primary key set. */
    public DynamicObject(DynamicObjectType type, Object pkValue) {
        this(type);
        if (type != null && type.getPrimaryKey() != null) {
            type.getPrimaryKey().setValueFast(this, pkValue);
        } else {
            values.put("id", pkValue);
        }
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntityType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dataEntityType;
    }

    /** The raw values by property name. */
    public Map<String, Object> getDataStorage() {
        return values;
    }

    public synchronized DataEntityState getDataEntityState() {
        if (dataEntityState == null) {
            dataEntityState = new DataEntityState();
        }
        return dataEntityState;
    }

    /** The entity (or collection owner) this one belongs to, or null. */
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    /** True when the type declares the property or a value was set under that name. */
    public boolean containsProperty(String name) {
        return findProperty(name) != null || values.containsKey(name);
    }

    private DynamicProperty findProperty(String name) {
        return dataEntityType == null ? null : dataEntityType.getProperty(name);
    }

    public Object get(String name) {
        DynamicProperty p = findProperty(name);
        if (p != null) {
            return p.getValue(this);
        }
        return values.get(name);
    }

    public Object get(IDataEntityProperty property) {
        return property.getValue(this);
    }

    /** The value of the property at the given position in the type. */
    public Object get(int index) {
        return get(dataEntityType.getProperties().get(index));
    }

    public void set(String name, Object value) {
        DynamicProperty p = findProperty(name);
        if (p != null) {
            p.setValue(this, value);
        } else {
            values.put(name, value);
        }
    }

    public void set(IDataEntityProperty property, Object value) {
        property.setValue(this, value);
    }

    public void set(int index, Object value) {
        set(dataEntityType.getProperties().get(index), value);
    }

    /** The value of the type's primary key (or of "id" when the type names none). */
    public Object getPkValue() {
        ISimpleProperty pk = dataEntityType == null ? null : dataEntityType.getPrimaryKey();
        return pk != null ? pk.getValue(this) : get("id");
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** The value as a LocaleString; a plain text becomes one in the current language. */
    public LocaleString getLocaleString(String name) {
        return LocaleString.valueOf(get(name));
    }

    private static long toLong(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : new BigDecimal(s).longValue();
    }

    private static boolean toBoolean(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    @Override
    public String toString() {
        String name = dataEntityType == null ? "DynamicObject" : dataEntityType.getName();
        return name + values;
    }
}
