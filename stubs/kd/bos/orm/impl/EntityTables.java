// Stand-in for the platform's table sync of entity types.
package kd.bos.orm.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;

/**
 * Creates the tables of an entity type, or adds the columns they lack: the main table (the type's
 * alias) and one table per entry (the entry type's alias) with column "parentid" holding the id of
 * the parent row. Each stored property is one column (its alias); a reference holds the id.
 */
public final class EntityTables {

    /** The column of an entry row linking it to its parent row. */
    public static final String PARENT_COLUMN = "parentid";

    private EntityTables() {
    }

    public static void sync(MainEntityType type) {
        syncTable(type, null);
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType() instanceof EntityType) {
                syncTable((EntityType) ((EntryProp) p).getItemType(), PARENT_COLUMN);
            }
        }
    }

    private static void syncTable(EntityType type, String parentColumn) {
        String table = quote(type.getAlias());
        String pk = quote(type.getPrimaryKey().getAlias());
        DB.execute(DBRoute.basedata, "create table if not exists " + table + " (" + pk + " bigint primary key)");
        if (parentColumn != null) {
            addColumn(table, parentColumn, "bigint");
        }
        for (IDataEntityProperty p : storedProperties(type, false)) {
            addColumn(table, p.getAlias(), columnType(p));
        }
    }

    /** The stored simple and reference properties of the type (one column each); with or without the primary key. */
    static List<IDataEntityProperty> storedProperties(EntityType type, boolean withPk) {
        List<IDataEntityProperty> props = new ArrayList<>();
        for (IDataEntityProperty p : type.getProperties()) {
            boolean isPk = p == type.getPrimaryKey();
            if ((isPk && !withPk) || p instanceof DynamicCollectionProperty || p.isDbIgnore() || p.getAlias() == null) {
                continue;
            }
            props.add(p);
        }
        return props;
    }

    private static void addColumn(String table, String column, String sqlType) {
        DB.execute(DBRoute.basedata, "alter table " + table + " add column if not exists " + quote(column) + " " + sqlType);
    }

    /** The SQL type of the column holding the property. */
    static String columnType(IDataEntityProperty p) {
        if (p instanceof BasedataProp || p instanceof LongProp) {
            return "bigint";
        }
        if (p instanceof DecimalProp) {
            return "decimal(23,10)";
        }
        if (p instanceof IntegerProp) {
            return "int";
        }
        if (p instanceof BooleanProp) {
            return "boolean";
        }
        if (p instanceof DateTimeProp) {
            return "timestamp";
        }
        return "varchar";
    }

    /** Whether the property's column holds text. */
    static boolean isText(IDataEntityProperty p) {
        return "varchar".equals(columnType(p));
    }

    /** The identifier quoted in upper case, so it matches the same name unquoted in any SQL. */
    public static String quote(String name) {
        return "\"" + name.toUpperCase(Locale.ROOT) + "\"";
    }
}
