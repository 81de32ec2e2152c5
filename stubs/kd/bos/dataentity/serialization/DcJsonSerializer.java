// Stand-in for the platform's class DcJsonSerializer.
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.CollectionProperty;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.metadata.clr.SimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.orm.query.QFilter;

/**
 * JSON of data entities driven by their types. Each object is written as a map holding its type
 * name under "_Type_" and its property values under the property names; null values, empty
 * collections and values equal to a declared default are left out. Reading creates each object
 * from the type named in "_Type_" (one of the registered types), else from the type the
 * property declares.
 */
public class DcJsonSerializer {

    /** The key holding an object's type name. */
    public static final String TYPE_KEY = "_Type_";

    private final Map<String, IDataEntityType> types = new HashMap<>();
    private IDataEntityType rootType;
    private boolean onlyDbProperty;
    private boolean localeValueFull;
    private boolean serializeComplexProperty = true;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.rootType = binder.getDataEntityType();
        this.onlyDbProperty = binder.isOnlyDbProperty();
        register(rootType);
    }

    public DcJsonSerializer(Collection<? extends IDataEntityType> dataEntityTypes) {
        for (IDataEntityType t : dataEntityTypes) {
            if (rootType == null) {
                rootType = t;
            }
            register(t);
        }
    }

    private void register(IDataEntityType t) {
        if (t != null && t.getName() != null) {
            types.putIfAbsent(t.getName(), t);
        }
    }

    /** When true, every language of a LocaleString is written; otherwise the current one's text. */
    public void setIsLocaleValueFull(boolean localeValueFull) {
        this.localeValueFull = localeValueFull;
    }

    /** When false, a referenced DynamicObject is written as its primary key value only. */
    public void setSerializeComplexProperty(boolean serializeComplexProperty) {
        this.serializeComplexProperty = serializeComplexProperty;
    }

    public String serializeToString(Object dataEntity, Object option) {
        return SerializationUtils.toJsonString(serializeToMap(dataEntity, option));
    }

    public Map<String, Object> serializeToMap(Object dataEntity, Object option) {
        if (dataEntity == null) {
            return null;
        }
        return writeObject(dataEntity, typeOf(dataEntity, rootType));
    }

    public Object deserializeFromString(String json, Object option) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        Object parsed;
        try {
            parsed = SerializationUtils.getMapper().readValue(json, Object.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read JSON: " + e.getMessage(), e);
        }
        return readValue(parsed, rootType);
    }

    private IDataEntityType typeOf(Object entity, IDataEntityType declared) {
        if (entity instanceof DynamicObject && ((DynamicObject) entity).getDataEntityType() != null) {
            return ((DynamicObject) entity).getDataEntityType();
        }
        if (declared instanceof DataEntityType && ((DataEntityType) declared).getBeanType() == entity.getClass()) {
            return declared;
        }
        IDataEntityType registered = types.get(entity.getClass().getSimpleName());
        if (registered instanceof DataEntityType && ((DataEntityType) registered).getBeanType() == entity.getClass()) {
            return registered;
        }
        return entity instanceof DynamicObject ? declared : OrmUtils.getDataEntityType(entity.getClass());
    }

    private Map<String, Object> writeObject(Object entity, IDataEntityType type) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(TYPE_KEY, type == null ? entity.getClass().getSimpleName() : type.getName());
        if (type == null) {
            return map;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (onlyDbProperty && p.isDbIgnore()) {
                continue;
            }
            Object v = p.getValue(entity);
            if (v == null) {
                continue;
            }
            Object json;
            if (p instanceof ICollectionProperty) {
                if (v instanceof Collection && ((Collection<?>) v).isEmpty()) {
                    continue;
                }
                json = writeCollection((Collection<?>) v, ((ICollectionProperty) p).getItemType());
            } else if (p instanceof IComplexProperty) {
                if (!serializeComplexProperty && v instanceof DynamicObject) {
                    json = ((DynamicObject) v).getPkValue();
                } else {
                    json = writeValue(v, ((IComplexProperty) p).getComplexType());
                }
            } else {
                if (p instanceof SimpleProperty && isDefault((SimpleProperty) p, v)) {
                    continue;
                }
                json = writeValue(v, null);
            }
            if (json != null) {
                map.put(p.getName(), json);
            }
        }
        return map;
    }

    private List<Object> writeCollection(Collection<?> items, IDataEntityType itemType) {
        List<Object> list = new ArrayList<>(items.size());
        for (Object item : items) {
            list.add(writeValue(item, itemType));
        }
        return list;
    }

    private Object writeValue(Object v, IDataEntityType declared) {
        if (v == null) {
            return null;
        }
        if (v instanceof QFilter) {
            return ((QFilter) v).toSerializedString();
        }
        if (v instanceof LocaleString) {
            return localeValueFull ? new LinkedHashMap<>((LocaleString) v) : ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return writeObject(v, typeOf(v, declared));
        }
        if (v instanceof Collection) {
            return writeCollection((Collection<?>) v, declared);
        }
        if (v instanceof Map || v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof Date || v instanceof Character || v instanceof Enum || v.getClass().isArray()) {
            return v;
        }
        if (declared != null || types.containsKey(v.getClass().getSimpleName()) || hasTypedProperties(v.getClass())) {
            return writeObject(v, typeOf(v, declared));
        }
        return v;
    }

    private static boolean hasTypedProperties(Class<?> c) {
        return !c.getName().startsWith("java.") && !OrmUtils.getDataEntityType(c).getProperties().isEmpty();
    }

    private static boolean isDefault(SimpleProperty p, Object v) {
        String d = p.getDefaultValue();
        return d != null && d.equals(String.valueOf(v));
    }

    private Object readValue(Object json, IDataEntityType declared) {
        if (json instanceof Map && (((Map<?, ?>) json).containsKey(TYPE_KEY) || declared != null)) {
            return readObject((Map<?, ?>) json, declared);
        }
        if (json instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) json) {
                list.add(readValue(item, declared));
            }
            return list;
        }
        return json;
    }

    private Object readObject(Map<?, ?> json, IDataEntityType declared) {
        Object typeName = json.get(TYPE_KEY);
        IDataEntityType type = typeName == null ? null : types.get(typeName.toString());
        if (type == null) {
            type = declared;
        }
        if (type == null || type instanceof DataEntityType && ((DataEntityType) type).getBeanType() == Map.class) {
            return json;
        }
        Object entity = type.createInstance();
        Map<String, Object> byLowerName = new HashMap<>();
        for (Map.Entry<?, ?> e : json.entrySet()) {
            byLowerName.put(String.valueOf(e.getKey()).toLowerCase(), e.getValue());
        }
        for (IDataEntityProperty p : type.getProperties()) {
            String key = p.getName();
            Object v = json.containsKey(key) ? json.get(key) : byLowerName.get(key.toLowerCase());
            if (v == null) {
                continue;
            }
            if (p instanceof ICollectionProperty) {
                readCollection(entity, p, ((ICollectionProperty) p).getItemType(), v);
            } else if (p instanceof IComplexProperty) {
                IDataEntityType ct = ((IComplexProperty) p).getComplexType();
                if (!(v instanceof Map) && ct instanceof DynamicObjectType) {
                    p.setValue(entity, new DynamicObject((DynamicObjectType) ct, v));
                } else {
                    p.setValue(entity, readValue(v, ct));
                }
            } else {
                p.setValue(entity, convert(readValue(v, null), p.getPropertyType()));
            }
        }
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void readCollection(Object entity, IDataEntityProperty p, IDataEntityType itemType, Object json) {
        List<Object> items = new ArrayList<>();
        Class<?> itemClass = p instanceof CollectionProperty ? ((CollectionProperty) p).getItemClass() : null;
        for (Object item : json instanceof List ? (List<?>) json : java.util.Collections.singletonList(json)) {
            Object v = readValue(item, itemType);
            if (itemClass != null && itemClass != Object.class && !(v instanceof Map && itemType == null)) {
                v = convert(v, itemClass);
            }
            items.add(v);
        }
        Object current = p.getValue(entity);
        if (current instanceof DynamicObjectCollection) {
            for (Object v : items) {
                ((DynamicObjectCollection) current).add((DynamicObject) v);
            }
        } else if (current instanceof Collection) {
            ((Collection) current).clear();
            ((Collection) current).addAll(items);
        } else {
            Class<?> t = p.getPropertyType();
            Collection target = t.isInterface() && java.util.Set.class.isAssignableFrom(t)
                    ? new java.util.LinkedHashSet<>() : new ArrayList<>();
            target.addAll(items);
            p.setValue(entity, target);
        }
    }

    private static Object convert(Object v, Class<?> target) {
        if (v == null || target == null || target == Object.class || target.isInstance(v)) {
            return v;
        }
        if (target == LocaleString.class) {
            return LocaleString.valueOf(v);
        }
        if (target == String.class) {
            return v.toString();
        }
        if (target == QFilter.class && v instanceof String) {
            return QFilter.fromSerializedString((String) v);
        }
        return SerializationUtils.getMapper().convertValue(v, target);
    }
}
