// Stand-in for the platform's ORM query compiler (entity queries and OQL to SQL).
package kd.bos.orm.impl;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.orm.query.ORMException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilter.QFilterNest;

/**
 * One query on an entity's tables. Property paths ("billno", "basedata.name", "entry.qty",
 * "entry.material.number", or an entry field by its key alone) become columns, joining the entry
 * tables (on "parentid") and the referenced tables (on the id the reference column holds) with left
 * joins; a reference path itself ("basedata") gives the referenced id (0 when empty). {@link QFilter}s (= &lt;&gt;
 * != &gt; &gt;= &lt; &lt;= in, not in, like, not like, is null, is not null (a blank text counts as
 * null), ftlike / ftmatch (any word within any of the fields), AND / OR
 * nests applied left to right, expression filters of {@code QFilter.of}) and OQL texts
 * ("select a, b.name x from entity where book = ? order by a desc") become SQL with "?" values.
 */
public final class EntityQuery {

    private static final Object INVALID = new Object();
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("and", "or", "not", "in", "like",
            "is", "null", "between", "exists", "true", "false", "case", "when", "then", "else", "end", "as",
            "escape", "select", "from", "where", "distinct"));
    private static final Pattern OQL = Pattern.compile(
            "^\\s*select\\s+(distinct\\s+)?(.+?)\\s+from\\s+([A-Za-z0-9_]+)(?:\\s+where\\s+(.+?))?"
                    + "(?:\\s+order\\s+by\\s+(.+?))?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final MainEntityType root;
    private final StringBuilder joins = new StringBuilder();
    private final Map<String, String> joinAliases = new HashMap<>();
    private final List<Object> params = new ArrayList<>();
    private final List<String> selectSql = new ArrayList<>();
    private final List<String> selectNames = new ArrayList<>();
    private int visibleColumns;
    private String where = "";
    private String orderBy = "";

    private EntityQuery(MainEntityType root) {
        this.root = root;
    }

    /** The runtime type of the entity, or an ORMException when none is registered. */
    public static MainEntityType entityType(String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null || type.getAlias() == null || type.getPrimaryKey() == null) {
            throw new ORMException(ORMException.ormError, "Entity not found: " + entityName);
        }
        return type;
    }

    /** A query of the select fields ("a, b.c x, d as y"), filters, order ("a desc, b") and page. */
    public static DataSet query(String entityName, String selectFields, QFilter[] filters, String orderBys,
            int start, int limit, boolean distinct) {
        EntityQuery q = new EntityQuery(entityType(entityName));
        q.select(selectFields);
        q.where(filters);
        q.orderBy(orderBys, distinct);
        return q.run(distinct, start, limit);
    }

    /** An OQL query with "?" parameters. */
    public static DataSet queryOql(String oql, Object[] args) {
        Matcher m = OQL.matcher(oql);
        if (!m.matches()) {
            throw new ORMException(ORMException.ormError, "Cannot read OQL: " + oql);
        }
        boolean distinct = m.group(1) != null;
        EntityQuery q = new EntityQuery(entityType(m.group(3)));
        q.select(m.group(2));
        if (m.group(4) != null) {
            q.where = q.expression(m.group(4), args == null ? new Object[0] : args);
        }
        q.orderBy(m.group(5), distinct);
        return q.run(distinct, 0, -1);
    }

    /** The number of rows the filters give; with a distinct field, the number of its values. */
    public static int count(String entityName, String distinctField, QFilter[] filters) {
        EntityQuery q = new EntityQuery(entityType(entityName));
        q.where(filters);
        String what = distinctField == null ? "*" : "distinct " + q.resolve(distinctField).sql;
        String sql = "select count(" + what + ") from " + q.from() + q.whereClause();
        // Every query in this stub runs against DBRoute.basedata, whatever database route the
        // entity is set up with; the platform ORM sends each entity's query to that entity's own
        // route.
        Number n = DB.query(DBRoute.basedata, sql, q.params.toArray(), rs -> rs.next() ? (Number) rs.getObject(1) : 0);
        return n.intValue();
    }

    /** The primary keys of the rows the filters give, in primary key order. */
    public static List<Object> queryPks(MainEntityType type, QFilter[] filters) {
        EntityQuery q = new EntityQuery(type);
        q.where(filters);
        String pk = "t0." + EntityTables.quote(type.getPrimaryKey().getAlias());
        String sql = "select distinct " + pk + " from " + q.from() + q.whereClause() + " order by " + pk;
        return DB.query(DBRoute.basedata, sql, q.params.toArray(), rs -> {
            List<Object> pks = new ArrayList<>();
            while (rs.next()) {
                pks.add(rs.getObject(1));
            }
            return pks;
        });
    }

    // ---- select, where, order ----

    private void select(String selectFields) {
        for (String item : splitTopLevel(selectFields == null ? "" : selectFields)) {
            String[] parts = item.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            String alias = parts.length >= 3 && "as".equalsIgnoreCase(parts[1]) ? parts[2]
                    : parts.length >= 2 ? parts[parts.length - 1] : parts[0];
            Col c = resolve(parts[0]);
            // an empty reference is stored as null; the platform reads it as id 0
            selectSql.add(c.prop instanceof BasedataProp ? "coalesce(" + c.sql + ", 0)" : c.sql);
            selectNames.add(alias);
        }
        visibleColumns = selectSql.size();
    }

    private void where(QFilter[] filters) {
        StringBuilder sb = new StringBuilder();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    sb.append(sb.length() == 0 ? "" : " and ").append('(').append(filter(f)).append(')');
                }
            }
        }
        where = sb.toString();
    }

    private void orderBy(String orderBys, boolean distinct) {
        if (orderBys == null || orderBys.trim().isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : splitTopLevel(orderBys)) {
            String[] parts = item.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            int index = indexOfName(parts[0]);
            String expr;
            if (index >= 0) {
                expr = "c" + index;
            } else {
                expr = resolve(parts[0]).sql;
                if (distinct) {
                    selectSql.add(expr);
                    expr = "c" + (selectSql.size() - 1);
                }
            }
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            sb.append(sb.length() == 0 ? "" : ", ").append(expr).append(desc ? " desc" : " asc");
        }
        orderBy = sb.toString();
    }

    private int indexOfName(String name) {
        for (int i = 0; i < visibleColumns; i++) {
            if (selectNames.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private String from() {
        return EntityTables.quote(root.getAlias()) + " t0" + joins;
    }

    private String whereClause() {
        return where.isEmpty() ? "" : " where " + where;
    }

    private DataSet run(boolean distinct, int start, int limit) {
        StringBuilder sql = new StringBuilder("select ").append(distinct ? "distinct " : "");
        for (int i = 0; i < selectSql.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(selectSql.get(i)).append(" c").append(i);
        }
        if (selectSql.isEmpty()) {
            sql.append("t0.").append(EntityTables.quote(root.getPrimaryKey().getAlias()));
        }
        sql.append(" from ").append(from()).append(whereClause());
        if (!orderBy.isEmpty()) {
            sql.append(" order by ").append(orderBy);
        }
        if (start > 0) {
            sql.append(" offset ").append(start).append(" rows");
        }
        if (limit > 0) {
            sql.append(" fetch first ").append(limit).append(" rows only");
        }
        int n = visibleColumns;
        List<Object[]> rows = DB.query(DBRoute.basedata, sql.toString(), params.toArray(), rs -> readRows(rs, n));
        return new DataSet(RowMeta.of(selectNames.toArray(new String[0])), rows);
    }

    private static List<Object[]> readRows(ResultSet rs, int n) throws java.sql.SQLException {
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                row[i] = fromDb(rs.getObject(i + 1));
            }
            rows.add(row);
        }
        return rows;
    }

    /** A value read from the database as the entities hold it (a timestamp as a plain Date). */
    static Object fromDb(Object v) {
        if (v instanceof java.sql.Timestamp || v instanceof java.sql.Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }

    // ---- paths ----

    /** A column of the query and the property it holds. */
    private static final class Col {
        final String sql;
        final IDataEntityProperty prop;

        Col(String sql, IDataEntityProperty prop) {
            this.sql = sql;
            this.prop = prop;
        }
    }

    private Col resolve(String path) {
        String[] segs = path.trim().split("\\.");
        EntityType cur = root;
        String alias = "t0";
        String key = "";
        for (int i = 0; i < segs.length; i++) {
            boolean last = i == segs.length - 1;
            IDataEntityProperty p = cur.getProperties().get(segs[i]);
            if (p == null) {
                EntryProp holder = entryHolding(cur, segs[i]);
                if (holder != null) {
                    alias = joinEntry(key + holder.getName(), cur, holder, alias);
                    key += holder.getName() + ".";
                    cur = (EntityType) holder.getItemType();
                    p = cur.getProperties().get(segs[i]);
                }
            }
            if (p == null) {
                throw new ORMException(ORMException.ormError, "Property " + path + " not found on " + root.getName());
            }
            if (p instanceof EntryProp) {
                alias = joinEntry(key + p.getName(), cur, (EntryProp) p, alias);
                key += p.getName() + ".";
                cur = (EntityType) ((EntryProp) p).getItemType();
                if (last) {
                    return new Col(alias + "." + EntityTables.quote(cur.getPrimaryKey().getAlias()), cur.getPrimaryKey());
                }
                continue;
            }
            String col = alias + "." + EntityTables.quote(p.getAlias());
            if (last) {
                return new Col(col, p);
            }
            if (!(p instanceof BasedataProp) || !(((BasedataProp) p).getComplexType() instanceof EntityType)) {
                throw new ORMException(ORMException.ormError, "Property " + path + " not found on " + root.getName());
            }
            EntityType ref = (EntityType) ((BasedataProp) p).getComplexType();
            if (i + 2 == segs.length && ref.getPrimaryKey().getName().equalsIgnoreCase(segs[i + 1])) {
                return new Col(col, ref.getPrimaryKey());
            }
            alias = join(key + p.getName(), ref, EntityTables.quote(ref.getPrimaryKey().getAlias()), col);
            key += p.getName() + ".";
            cur = ref;
        }
        throw new ORMException(ORMException.ormError, "Property " + path + " not found on " + root.getName());
    }

    private static EntryProp entryHolding(EntityType type, String name) {
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType() != null
                    && ((EntryProp) p).getItemType().getProperties().get(name) != null) {
                return (EntryProp) p;
            }
        }
        return null;
    }

    private String joinEntry(String key, EntityType parent, EntryProp entry, String parentAlias) {
        return join(key, (EntityType) entry.getItemType(), EntityTables.quote(EntityTables.PARENT_COLUMN),
                parentAlias + "." + EntityTables.quote(parent.getPrimaryKey().getAlias()));
    }

    private String join(String key, EntityType type, String column, String onValue) {
        String alias = joinAliases.get(key);
        if (alias == null) {
            alias = "t" + (joinAliases.size() + 1);
            joinAliases.put(key, alias);
            joins.append(" left join ").append(EntityTables.quote(type.getAlias())).append(' ').append(alias)
                    .append(" on ").append(alias).append('.').append(column).append(" = ").append(onValue);
        }
        return alias;
    }

    // ---- filters ----

    private String filter(QFilter f) {
        String text = condition(f);
        String prevOp = null;
        for (QFilterNest nest : f.getNests(false)) {
            if (prevOp != null && !prevOp.equals(nest.getOp())) {
                text = "(" + text + ")";
            }
            text += " " + nest.getOp() + " (" + filter(nest.getFilter()) + ")";
            prevOp = nest.getOp();
        }
        return text;
    }

    private String condition(QFilter f) {
        if (f.isExpression()) {
            Object v = f.getValue();
            return expression(f.getProperty(), v instanceof Object[] ? (Object[]) v : values(v).toArray());
        }
        String cp = f.getCP();
        Object v = f.getValue();
        if (QFilter.FTLIKE.equals(cp) || QFilter.FTMATCH.equals(cp)) {
            List<String> ors = new ArrayList<>();
            for (String field : f.getProperty().split(",")) {
                Col c = resolve(field);
                for (Object word : values(v)) {
                    ors.add("cast(" + c.sql + " as varchar) like ?");
                    params.add("%" + word + "%");
                }
            }
            return ors.isEmpty() ? "1=0" : String.join(" or ", ors);
        }
        Col c = resolve(f.getProperty());
        switch (cp) {
            case "is null":
                return EntityTables.isText(c.prop) ? "(" + c.sql + " is null or trim(" + c.sql + ") = '')" : c.sql + " is null";
            case "is not null":
                return EntityTables.isText(c.prop) ? "(" + c.sql + " is not null and trim(" + c.sql + ") <> '')"
                        : c.sql + " is not null";
            case "like":
            case "not like":
                params.add(v == null ? null : v.toString());
                return (EntityTables.isText(c.prop) ? c.sql : "cast(" + c.sql + " as varchar)") + " " + cp + " ?";
            case "in":
            case "not in":
                return in(c, cp, values(v));
            case "=":
            case "<>":
            case "!=":
            case ">":
            case ">=":
            case "<":
            case "<=":
                boolean equal = "=".equals(cp);
                boolean notEqual = "<>".equals(cp) || "!=".equals(cp);
                if (v instanceof Collection || v instanceof Object[]) {
                    if (equal || notEqual) {
                        return in(c, equal ? "in" : "not in", values(v));
                    }
                    v = values(v).isEmpty() ? null : values(v).get(0);
                }
                if (v == null) {
                    return equal ? c.sql + " is null" : notEqual ? c.sql + " is not null" : "1=0";
                }
                Object value = convert(v, c.prop);
                if (value == INVALID) {
                    return notEqual ? "1=1" : "1=0";
                }
                params.add(value);
                if (c.prop instanceof BasedataProp && value instanceof Number && ((Number) value).longValue() == 0L) {
                    // an empty reference is stored as null; the platform compares it as id 0
                    return "coalesce(" + c.sql + ", 0) " + (notEqual ? "<>" : cp) + " ?";
                }
                return c.sql + " " + (notEqual ? "<>" : cp) + " ?";
            default:
                throw new ORMException(ORMException.ormError, "Unsupported compare operator: " + cp);
        }
    }

    private String in(Col c, String cp, List<Object> values) {
        StringBuilder marks = new StringBuilder();
        for (Object v : values) {
            Object value = convert(v, c.prop);
            if (value != INVALID && value != null) {
                marks.append(marks.length() == 0 ? "?" : ", ?");
                params.add(value);
            }
        }
        if (marks.length() == 0) {
            return "in".equals(cp) ? "1=0" : "1=1";
        }
        return c.sql + " " + cp + " (" + marks + ")";
    }

    private static List<Object> values(Object v) {
        if (v instanceof Object[]) {
            return new ArrayList<>(Arrays.asList((Object[]) v));
        }
        if (v instanceof Collection) {
            return new ArrayList<>((Collection<?>) v);
        }
        List<Object> one = new ArrayList<>();
        if (v != null) {
            one.add(v);
        }
        return one;
    }

    /**
     * An expression ("number = ?", "1!=1", an OQL where clause): property paths become columns,
     * "?" take the arguments in order, quoted texts, numbers and SQL words stay.
     */
    private String expression(String text, Object[] args) {
        StringBuilder out = new StringBuilder();
        int arg = 0;
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                int j = i + 1;
                while (j < text.length() && !(text.charAt(j) == '\'' && (j + 1 >= text.length() || text.charAt(j + 1) != '\''))) {
                    j += text.charAt(j) == '\'' ? 2 : 1;
                }
                out.append(text, i, Math.min(j + 1, text.length()));
                i = j + 1;
            } else if (ch == '?') {
                out.append('?');
                params.add(arg < args.length ? plain(args[arg++]) : null);
                i++;
            } else if (Character.isLetter(ch) || ch == '_') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'
                        || text.charAt(j) == '.')) {
                    j++;
                }
                String word = text.substring(i, j);
                int k = j;
                while (k < text.length() && Character.isWhitespace(text.charAt(k))) {
                    k++;
                }
                boolean function = k < text.length() && text.charAt(k) == '(';
                if (KEYWORDS.contains(word.toLowerCase(Locale.ROOT)) || function) {
                    out.append(word);
                } else {
                    out.append(resolve(word).sql);
                }
                i = j;
            } else if (Character.isDigit(ch)) {
                int j = i;
                while (j < text.length() && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.')) {
                    j++;
                }
                out.append(text, i, j);
                i = j;
            } else {
                out.append(ch);
                i++;
            }
        }
        return out.toString();
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    /** The value as the column of the property holds it; INVALID when it cannot be one. */
    private static Object convert(Object v, IDataEntityProperty p) {
        v = plain(v);
        if (v == null) {
            return null;
        }
        String s = v.toString().trim();
        try {
            if (p instanceof BasedataProp || p instanceof LongProp) {
                return v instanceof Number ? (Object) ((Number) v).longValue() : (Object) new BigDecimal(s).longValueExact();
            }
            if (p instanceof IntegerProp) {
                return v instanceof Number ? (Object) ((Number) v).intValue() : (Object) new BigDecimal(s).intValueExact();
            }
            if (p instanceof DecimalProp) {
                return v instanceof BigDecimal ? v : new BigDecimal(s);
            }
        } catch (NumberFormatException | ArithmeticException e) {
            return INVALID;
        }
        if (p instanceof BooleanProp) {
            if (v instanceof Boolean) {
                return v;
            }
            if (v instanceof Number) {
                return ((Number) v).intValue() != 0;
            }
            return "1".equals(s) || "true".equalsIgnoreCase(s) ? Boolean.TRUE
                    : "0".equals(s) || "false".equalsIgnoreCase(s) ? Boolean.FALSE : INVALID;
        }
        if (p instanceof DateTimeProp) {
            return v instanceof Date ? v : parseDate(s);
        }
        if (p != null && EntityTables.isText(p) && !(v instanceof Date)) {
            return v.toString();
        }
        return v;
    }

    private static Object parseDate(String s) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return INVALID;
    }

    /** Splits at commas outside parentheses. */
    private static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                parts.add(text.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(text.substring(from));
        return parts;
    }
}
