// Stand-in for the platform's class ORM.
package kd.bos.orm;

import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.impl.EntityQuery;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/**
 * Entity queries by entity name, select fields ("id,number,parent.name parentname", dotted
 * reference and entry paths, aliases) and {@link QFilter}s, order ("a desc, b") and page, or by an
 * OQL text ("select a, b.name x from entity where book = ?"), run as SQL with left joins on the
 * entity tables in H2 (see {@link EntityQuery}). The host defines the entities by saving entity
 * metadata (kd.bos.metadata.entity.EntityTypeBuilder) and inserts rows with
 * {@code BusinessDataWriter.save}; an entity that is not defined gives an ORMException.
 */
public class ORM {

    protected ORM() {
    }

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return queryDataSet(algoKey, entityName, selectFields, filters, null, 0, -1, null);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, 0, -1, null);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, 0, top, null);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int start, int limit) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, start, limit, null);
    }

    /** Rows from {@code start}, at most {@code limit} of them (all when limit &lt;= 0); distinct when asked. */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int start, int limit, WithDistinctable distinct) {
        return EntityQuery.query(entityName, selectFields, filters, orderBys, start, limit, distinct != null);
    }

    /** Runs an OQL text with "?" parameters. */
    public DataSet queryDataSet(String algoKey, String oql, Object[] params) {
        return EntityQuery.queryOql(oql, params);
    }

    /** The number of rows the filters give (an entry field in a filter counts entry rows). */
    public int count(String algoKey, String entityName, QFilter[] filters) {
        return EntityQuery.count(entityName, null, filters);
    }

    /** The number of distinct values of the field among the rows the filters give. */
    public int count(String algoKey, String entityName, String distinctField, QFilter[] filters,
            WithDistinctable distinct) {
        return EntityQuery.count(entityName, distinctField, filters);
    }

    /** The entity with the given primary key (references and entries loaded), or null. */
    public DynamicObject getById(String entityName, Object pk) {
        List<DynamicObject> found = EntityStore.load(EntityQuery.entityType(entityName), Collections.singletonList(pk));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The remaining rows of the data set as plain objects with one property per column. */
    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet ds) {
        DynamicObjectType type = new DynamicObjectType("plain");
        Field[] fields = ds.getRowMeta().getFields();
        for (Field f : fields) {
            type.addProperty(new DynamicSimpleProperty(f.getName(), Object.class, null));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (Row row : ds) {
            DynamicObject obj = new DynamicObject(type);
            for (int i = 0; i < fields.length; i++) {
                obj.set(fields[i].getName(), row.get(i));
            }
            result.add(obj);
        }
        return result;
    }
}
