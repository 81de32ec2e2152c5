// Stand-in for the platform's class BusinessDataReader.
package kd.bos.data;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.impl.EntityQuery;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.ORMException;
import kd.bos.orm.query.QFilter;

/**
 * Loads entities from their tables by primary key or by filters, as DynamicObjects with their
 * references and entries (see {@link EntityStore}), keyed by primary key in load order.
 */
public final class BusinessDataReader {

    private BusinessDataReader() {
    }

    /** The entities with the given keys, keyed by the keys as given. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, DynamicObjectType type) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        if (pks == null || pks.length == 0) {
            return result;
        }
        if (!(type instanceof EntityType)) {
            throw new ORMException(ORMException.ormError, "Not an entity type: " + type);
        }
        Map<String, DynamicObject> byId = new LinkedHashMap<>();
        for (DynamicObject obj : EntityStore.load((EntityType) type, Arrays.asList(pks))) {
            byId.put(String.valueOf(obj.getPkValue()), obj);
        }
        for (Object pk : pks) {
            DynamicObject obj = pk == null ? null : byId.get(String.valueOf(pk).trim());
            if (obj != null) {
                result.put(pk, obj);
            }
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        MainEntityType type = EntityQuery.entityType(entityName);
        List<Object> pks = EntityQuery.queryPks(type, filters);
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : EntityStore.load(type, pks)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    /** The entities the filters give; the whole entities are loaded, holding the named properties. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties,
            QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }

    /** Fills the referenced objects of the given entities from the ids they hold. */
    public static void loadRefence(DynamicObject[] dataEntities, DynamicObjectType type) {
        EntityStore.loadReferences(dataEntities, type);
    }
}
