// Stand-in for the platform's class BusinessDataReader.
package kd.bos.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Loads entities by primary key or by filters, keyed by primary key in load order. The stand-in
 * keeps no entity data of its own, so loads find nothing and references stay as they are.
 */
public final class BusinessDataReader {

    private BusinessDataReader() {
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, DynamicObjectType type) {
        return new LinkedHashMap<>();
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return new LinkedHashMap<>();
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties,
            QFilter[] filters) {
        return new LinkedHashMap<>();
    }

    /** Fills the referenced objects of the given entities. */
    public static void loadRefence(DynamicObject[] dataEntities, DynamicObjectType type) {
    }
}
