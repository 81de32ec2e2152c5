// Stand-in for the platform's data manager: loads and saves entities in their tables.
package kd.bos.orm.impl;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.ORMException;

/**
 * Loads entities of an entity type by primary key as DynamicObjects (references loaded as
 * DynamicObjects two levels deep, deeper ones holding their id only; entries as
 * DynamicObjectCollections in "seq" order), and saves / deletes them: a row per entity and per
 * entry row, a new id for an entity without one, the entry rows of a saved entity replaced.
 * Also saves / deletes the ORM-annotated bean classes (a type from OrmUtils: table = the type's
 * alias, one column per property alias).
 */
public final class EntityStore {

    private static final int REFERENCE_DEPTH = 2;

    private final Map<String, DynamicObject> loaded = new HashMap<>();

    private EntityStore() {
    }

    // ---- load ----

    /** The entities with the given primary keys, in database order. */
    public static List<DynamicObject> load(EntityType type, Collection<?> pks) {
        return new EntityStore().loadRows(type, pks, 0);
    }

    /** Fills the references of the entities (and of their entry rows) from their ids. */
    public static void loadReferences(DynamicObject[] entities, IDataEntityType type) {
        EntityStore store = new EntityStore();
        List<Object[]> pending = new ArrayList<>();
        for (DynamicObject obj : entities) {
            store.collectReferences(obj, pending);
        }
        store.resolveReferences(pending, 0);
    }

    private void collectReferences(DynamicObject obj, List<Object[]> pending) {
        if (obj == null || obj.getDataEntityType() == null) {
            return;
        }
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            if (p instanceof BasedataProp) {
                Object v = obj.get(p);
                Object id = v instanceof DynamicObject ? ((DynamicObject) v).getPkValue()
                        : v != null ? v : obj.getDataStorage().get(p.getName() + "_id");
                if (id != null && !isZero(id)) {
                    pending.add(new Object[] {obj, p, id});
                }
            } else if (p instanceof EntryProp) {
                for (DynamicObject row : (DynamicObjectCollection) obj.get(p)) {
                    collectReferences(row, pending);
                }
            }
        }
    }

    private List<DynamicObject> loadRows(EntityType type, Collection<?> pks, int depth) {
        List<Object> ids = new ArrayList<>();
        for (Object pk : pks) {
            Long id = toLong(pk instanceof DynamicObject ? ((DynamicObject) pk).getPkValue() : pk);
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        List<DynamicObject> result = new ArrayList<>();
        if (ids.isEmpty()) {
            return result;
        }
        List<Object[]> pending = new ArrayList<>();
        String pkColumn = type.getPrimaryKey().getAlias();
        Map<Object, DynamicObject> byId = new LinkedHashMap<>();
        for (DynamicObject obj : select(type, pkColumn, ids, null, pending)) {
            byId.put(obj.getPkValue(), obj);
            loaded.put(type.getName() + "#" + obj.getPkValue(), obj);
            result.add(obj);
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType() instanceof EntityType) {
                EntityType itemType = (EntityType) ((EntryProp) p).getItemType();
                List<Object> parents = new ArrayList<>();
                List<DynamicObject> rows = select(itemType, EntityTables.PARENT_COLUMN, ids, parents, pending);
                for (int i = 0; i < rows.size(); i++) {
                    DynamicObject parent = byId.get(toLong(parents.get(i)));
                    if (parent != null) {
                        parent.getDynamicObjectCollection(p.getName()).add(rows.get(i));
                    }
                }
            }
        }
        resolveReferences(pending, depth);
        return result;
    }

    /**
     * The rows of the type's table whose key column holds one of the ids; for an entry
     * ({@code parents} given) in parent and seq order, each row's parent id appended to parents as
     * the row is made.
     */
    private List<DynamicObject> select(EntityType type, String keyColumn, List<Object> ids, List<Object> parents,
            List<Object[]> pending) {
        List<IDataEntityProperty> props = EntityTables.storedProperties(type, true);
        StringBuilder sql = new StringBuilder("select ");
        for (int i = 0; i < props.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(EntityTables.quote(props.get(i).getAlias()));
        }
        if (parents != null) {
            sql.append(", ").append(EntityTables.quote(EntityTables.PARENT_COLUMN));
        }
        sql.append(" from ").append(EntityTables.quote(type.getAlias())).append(" where ")
                .append(EntityTables.quote(keyColumn)).append(" in (").append(marks(ids.size())).append(')');
        if (parents != null) {
            sql.append(" order by ").append(EntityTables.quote(EntityTables.PARENT_COLUMN)).append(", ")
                    .append(type.getProperties().get("seq") != null ? EntityTables.quote("seq") : "1");
        }
        return DB.query(DBRoute.basedata, sql.toString(), ids.toArray(), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            while (rs.next()) {
                DynamicObject obj = new DynamicObject(type);
                for (int i = 0; i < props.size(); i++) {
                    IDataEntityProperty p = props.get(i);
                    Object v = EntityQuery.fromDb(read(rs, i + 1));
                    if (p instanceof BasedataProp) {
                        obj.getDataStorage().put(p.getName() + "_id", v);
                        if (v != null && !isZero(v)) {
                            pending.add(new Object[] {obj, p, v});
                        }
                    } else {
                        obj.set(p, v);
                    }
                }
                if (parents != null) {
                    parents.add(rs.getObject(props.size() + 1));
                }
                rows.add(obj);
            }
            return rows;
        });
    }

    private static Object read(ResultSet rs, int index) throws Exception {
        Object v = rs.getObject(index);
        if (v instanceof Clob) {
            return rs.getString(index);
        }
        return v;
    }

    /** Sets each pending reference {entity, BasedataProp, id} to the referenced entity. */
    private void resolveReferences(List<Object[]> pending, int depth) {
        Map<EntityType, List<Object>> idsByType = new LinkedHashMap<>();
        for (Object[] ref : pending) {
            BasedataProp p = (BasedataProp) ref[1];
            if (p.getComplexType() instanceof EntityType && ((EntityType) p.getComplexType()).getAlias() != null) {
                EntityType refType = (EntityType) p.getComplexType();
                Object id = toLong(ref[2]);
                if (depth < REFERENCE_DEPTH && !loaded.containsKey(refType.getName() + "#" + id)) {
                    idsByType.computeIfAbsent(refType, k -> new ArrayList<>()).add(id);
                }
            }
        }
        for (Map.Entry<EntityType, List<Object>> e : idsByType.entrySet()) {
            loadRows(e.getKey(), e.getValue(), depth + 1);
        }
        for (Object[] ref : pending) {
            DynamicObject obj = (DynamicObject) ref[0];
            BasedataProp p = (BasedataProp) ref[1];
            Object id = toLong(ref[2]);
            DynamicObject target = null;
            if (p.getComplexType() instanceof EntityType) {
                target = loaded.get(p.getComplexType().getName() + "#" + id);
                if (target == null && depth >= REFERENCE_DEPTH) {
                    target = new DynamicObject(p.getComplexType(), id);
                }
            }
            obj.set(p, target);
            obj.getDataStorage().put(p.getName() + "_id", id);
        }
    }

    // ---- save ----

    /** Saves entities of an entity type or beans of an ORM-annotated class; returns them. */
    public static Object[] save(DataEntityType type, Object[] entities) {
        if (entities == null || entities.length == 0) {
            return entities;
        }
        inTransaction(() -> {
            for (Object entity : entities) {
                if (type instanceof EntityType && entity instanceof DynamicObject) {
                    saveRow((EntityType) type, (DynamicObject) entity, null, 0);
                } else {
                    saveBean(type, entity);
                }
            }
        });
        return entities;
    }

    /** Deletes the rows with the given primary keys (and, for an entity, its entry rows). */
    public static void delete(DataEntityType type, Object[] pks) {
        if (pks == null || pks.length == 0) {
            return;
        }
        String table = tableOf(type);
        List<Object> keys = new ArrayList<>();
        for (Object pk : pks) {
            keys.add(type instanceof EntityType ? toLong(pk) : pk);
        }
        inTransaction(() -> {
            if (type instanceof EntityType) {
                for (IDataEntityProperty p : type.getProperties()) {
                    if (p instanceof EntryProp && ((EntryProp) p).getItemType() instanceof EntityType) {
                        DB.execute(DBRoute.basedata, "delete from "
                                + EntityTables.quote(((EntityType) ((EntryProp) p).getItemType()).getAlias()) + " where "
                                + EntityTables.quote(EntityTables.PARENT_COLUMN) + " in (" + marks(keys.size()) + ")",
                                keys.toArray());
                    }
                }
            }
            DB.execute(DBRoute.basedata, "delete from " + table + " where "
                    + EntityTables.quote(type.getPrimaryKey().getAlias()) + " in (" + marks(keys.size()) + ")",
                    keys.toArray());
        });
    }

    private static void saveRow(EntityType type, DynamicObject obj, Long parentId, int seq) {
        IDataEntityProperty pk = (IDataEntityProperty) type.getPrimaryKey();
        Long id = toLong(obj.getPkValue());
        if (id == null || id == 0L) {
            id = DB.genGlobalLongId();
            obj.set(pk, id);
        }
        if (parentId != null && type.getProperties().get("seq") != null && obj.getInt("seq") <= 0) {
            obj.set("seq", seq);
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (IDataEntityProperty p : EntityTables.storedProperties(type, false)) {
            columns.add(p.getAlias());
            values.add(toDb(obj, p));
        }
        if (parentId != null) {
            columns.add(EntityTables.PARENT_COLUMN);
            values.add(parentId);
        }
        upsert(EntityTables.quote(type.getAlias()), pk.getAlias(), id, columns, values);
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType() instanceof EntityType) {
                EntityType itemType = (EntityType) ((EntryProp) p).getItemType();
                DB.execute(DBRoute.basedata, "delete from " + EntityTables.quote(itemType.getAlias()) + " where "
                        + EntityTables.quote(EntityTables.PARENT_COLUMN) + " = ?", new Object[] {id});
                int i = 0;
                for (DynamicObject row : (DynamicObjectCollection) obj.get(p)) {
                    saveRow(itemType, row, id, ++i);
                }
            }
        }
    }

    private static void saveBean(DataEntityType type, Object bean) {
        String table = tableOf(type);
        IDataEntityProperty pk = (IDataEntityProperty) type.getPrimaryKey();
        Object id = pk.getValueFast(bean);
        if (id == null) {
            long newId = DB.genGlobalLongId();
            id = pk.getPropertyType() == String.class ? (Object) Long.toString(newId) : (Object) newId;
            pk.setValueFast(bean, id);
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (IDataEntityProperty p : type.getProperties()) {
            if (p != pk && p instanceof ISimpleProperty && p.getAlias() != null && !p.getAlias().isEmpty()
                    && !p.isDbIgnore()) {
                columns.add(p.getAlias());
                values.add(p.getValueFast(bean));
            }
        }
        upsert(table, pk.getAlias(), id, columns, values);
    }

    private static void upsert(String table, String pkColumn, Object id, List<String> columns, List<Object> values) {
        String pkc = EntityTables.quote(pkColumn);
        boolean exists = DB.query(DBRoute.basedata, "select 1 from " + table + " where " + pkc + " = ?",
                new Object[] {id}, ResultSet::next);
        List<Object> params = new ArrayList<>(values);
        StringBuilder sql = new StringBuilder();
        if (exists) {
            if (columns.isEmpty()) {
                return;
            }
            sql.append("update ").append(table).append(" set ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(EntityTables.quote(columns.get(i))).append(" = ?");
            }
            sql.append(" where ").append(pkc).append(" = ?");
            params.add(id);
        } else {
            sql.append("insert into ").append(table).append(" (").append(pkc);
            for (String c : columns) {
                sql.append(", ").append(EntityTables.quote(c));
            }
            sql.append(") values (?").append(columns.isEmpty() ? "" : ", " + marks(columns.size())).append(')');
            params.add(0, id);
        }
        DB.update(DBRoute.basedata, sql.toString(), params.toArray());
    }

    /** The value of the property as its column holds it. */
    private static Object toDb(DynamicObject obj, IDataEntityProperty p) {
        Object v = obj.get(p);
        if (p instanceof BasedataProp) {
            if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).getPkValue();
            } else if (v == null) {
                v = obj.getDataStorage().get(p.getName() + "_id");
            }
            Long id = toLong(v);
            return id == null || id == 0L ? null : id;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (p instanceof BooleanProp && v != null && !(v instanceof Boolean)) {
            String s = v.toString().trim();
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v != null && EntityTables.isText(p) && !(v instanceof String)) {
            return v.toString();
        }
        return v;
    }

    private static String tableOf(DataEntityType type) {
        if (type.getAlias() == null || type.getAlias().isEmpty() || type.getPrimaryKey() == null) {
            throw new ORMException(ORMException.ormError, "Type " + type.getName() + " has no table or primary key");
        }
        return EntityTables.quote(type.getAlias());
    }

    private static void inTransaction(Runnable work) {
        if (TX.currentConnection() != null) {
            work.run();
            return;
        }
        try (TXHandle tx = TX.requiresNew("orm")) {
            try {
                work.run();
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    private static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    static boolean isZero(Object v) {
        Long id = toLong(v);
        return id != null && id == 0L;
    }

    /** The value as a long id; null when it is none. */
    static Long toLong(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ORMException(ORMException.ormError, "Not an id: " + v);
        }
    }
}
