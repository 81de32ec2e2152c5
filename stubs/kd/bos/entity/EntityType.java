// Stand-in for the platform's class EntityType.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

/** A runtime entity type: a bill, a base data, an entry of one of them. */
public class EntityType extends DynamicObjectType {

    private String appId;
    private String dbRouteKey;

    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    /**
     * The property of the given name on this type or, when not found here, on its entries (depth
     * first). A dotted name "a.b" resolves "b" on the type referenced or held by property "a".
     */
    public IDataEntityProperty findProperty(String name) {
        if (name == null) {
            return null;
        }
        IDataEntityProperty prop = getProperties().get(name);
        if (prop != null) {
            return prop;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            IDataEntityProperty head = findProperty(name.substring(0, dot));
            IDataEntityType inner = innerType(head);
            if (inner instanceof EntityType) {
                return ((EntityType) inner).findProperty(name.substring(dot + 1));
            }
            if (inner != null) {
                return inner.getProperties().get(name.substring(dot + 1));
            }
            return null;
        }
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof DynamicCollectionProperty
                    && ((DynamicCollectionProperty) p).getItemType() instanceof EntityType) {
                IDataEntityProperty found = ((EntityType) ((DynamicCollectionProperty) p).getItemType())
                        .findProperty(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The properties of this type that are not entries, by name. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty p : getProperties()) {
            if (!(p instanceof DynamicCollectionProperty) || p instanceof MulBasedataProp) {
                fields.put(p.getName(), p);
            }
        }
        return fields;
    }

    /** The fields of this type and of all its entries, by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>(getFields());
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp
                    && ((DynamicCollectionProperty) p).getItemType() instanceof EntityType) {
                for (Map.Entry<String, IDataEntityProperty> e
                        : ((EntityType) ((DynamicCollectionProperty) p).getItemType()).getAllFields().entrySet()) {
                    fields.putIfAbsent(e.getKey(), e.getValue());
                }
            }
        }
        return fields;
    }

    private static IDataEntityType innerType(IDataEntityProperty p) {
        if (p instanceof IComplexProperty) {
            return ((IComplexProperty) p).getComplexType();
        }
        if (p instanceof DynamicCollectionProperty) {
            return ((DynamicCollectionProperty) p).getItemType();
        }
        return null;
    }
}
