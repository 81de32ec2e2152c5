// Stand-in for the platform's class ORM.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/**
 * Entity queries by entity name, select fields ("id,number,parent.name parentname") and
 * {@link QFilter}s, or by an OQL text ("select a, b.name x from entity where book = ?").
 * The stand-in keeps no entity tables of its own, so a query answers with no rows under the
 * selected column names, a count is 0 and a load by id finds nothing.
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

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int start, int limit, WithDistinctable distinct) {
        return new DataSet(RowMeta.of(columnNames(selectFields)), Collections.emptyList());
    }

    /** Runs an OQL text with "?" parameters. */
    public DataSet queryDataSet(String algoKey, String oql, Object[] params) {
        String text = oql.trim();
        String lower = text.toLowerCase(Locale.ROOT);
        int from = lower.indexOf(" from ");
        String select = lower.startsWith("select ") && from > 0 ? text.substring(7, from) : "";
        return new DataSet(RowMeta.of(columnNames(select)), Collections.emptyList());
    }

    public int count(String algoKey, String entityName, QFilter[] filters) {
        return 0;
    }

    public int count(String algoKey, String entityName, String distinctField, QFilter[] filters,
            WithDistinctable distinct) {
        return 0;
    }

    /** The entity with the given primary key, or null when none is found. */
    public DynamicObject getById(String entityName, Object pk) {
        return null;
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

    /** The column names of a select list: each item's alias, or the item itself. */
    private static String[] columnNames(String selectFields) {
        List<String> names = new ArrayList<>();
        if (selectFields != null) {
            for (String item : selectFields.split(",")) {
                String[] parts = item.trim().split("\\s+");
                if (!parts[0].isEmpty()) {
                    names.add(parts[parts.length - 1]);
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
