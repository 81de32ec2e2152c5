// Stand-in for the platform's class QFilter.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * One query condition: property, compare operator ("=", "in", "like", "is null", ...) and value,
 * with further conditions joined by AND / OR in order ({@link #getNests(boolean)}). An expression
 * filter made by {@link #of(String, Object...)} holds its text as the property and its parameters
 * as the value. Equal by value; {@link #toSerializedString()} / {@link #fromSerializedString(String)}
 * round trip through JSON with the value types kept.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String AND = "AND";
    public static final String OR = "OR";
    /** Operator of a full-text like over several fields (any word matches part of a field). */
    public static final String FTLIKE = "ftlike";
    /** Operator of a full-text match over several fields (whole words). */
    public static final String FTMATCH = "ftmatch";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String property;
    private final String cp;
    private final Object value;
    private final boolean expression;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    private QFilter(String property, String cp, Object value, boolean expression) {
        this.property = property;
        this.cp = cp == null ? null : normalizeCp(cp);
        this.value = value;
        this.expression = expression;
    }

    private static String normalizeCp(String cp) {
        String s = cp.trim().replaceAll("\\s+", " ");
        return s.matches("[A-Za-z ]+") ? s.toLowerCase() : s;
    }

    /** An expression filter, e.g. {@code of("number = ?", "001")} or {@code of("1!=1")}. */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression, null, params == null ? new Object[0] : params, true);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    /**
     * A full-text condition: some value is found in one of the fields (the fields joined by ","
     * are the property, the values the value).
     */
    public static QFilter ftlike(boolean wholeMatch, String[] values, String[] fields) {
        return new QFilter(String.join(",", fields), wholeMatch ? FTMATCH : FTLIKE, Arrays.asList(values));
    }

    public String getProperty() {
        return property;
    }

    /** The compare operator; null for an expression filter. */
    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpression() {
        return expression;
    }

    /** Joins the filter with AND; returns this filter. */
    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(AND, filter));
        }
        return this;
    }

    /** Joins the filter with OR; returns this filter. */
    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(OR, filter));
        }
        return this;
    }

    /** The joined filters in order; with {@code includeChildren} also theirs, depth first. */
    public List<QFilterNest> getNests(boolean includeChildren) {
        List<QFilterNest> all = new ArrayList<>();
        for (QFilterNest nest : nests) {
            all.add(nest);
            if (includeChildren) {
                all.addAll(nest.getFilter().getNests(true));
            }
        }
        return all;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** A deep copy. */
    public QFilter copy() {
        return fromSerializedString(toSerializedString());
    }

    // ---- serialization ----

    public String toSerializedString() {
        return toJson(this).toString();
    }

    public static QFilter fromSerializedString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return fromJson(MAPPER.readTree(text));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Not a serialized QFilter: " + text, e);
        }
    }

    private static ObjectNode toJson(QFilter f) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("p", f.property);
        n.put("cp", f.cp);
        n.put("expr", f.expression);
        n.set("v", valueToJson(f.value));
        ArrayNode arr = n.putArray("nests");
        for (QFilterNest nest : f.nests) {
            ObjectNode nn = arr.addObject();
            nn.put("op", nest.getOp());
            nn.set("f", toJson(nest.getFilter()));
        }
        return n;
    }

    private static QFilter fromJson(JsonNode n) {
        JsonNode cpNode = n.get("cp");
        Object v = valueFromJson(n.get("v"));
        boolean expr = n.path("expr").asBoolean(false);
        if (expr && v instanceof List) {
            v = ((List<?>) v).toArray();
        }
        QFilter f = new QFilter(n.get("p").isNull() ? null : n.get("p").asText(),
                cpNode == null || cpNode.isNull() ? null : cpNode.asText(), v, expr);
        for (JsonNode nn : n.path("nests")) {
            f.nests.add(new QFilterNest(nn.get("op").asText(), fromJson(nn.get("f"))));
        }
        return f;
    }

    private static JsonNode valueToJson(Object v) {
        ObjectNode n = MAPPER.createObjectNode();
        if (v == null) {
            n.put("t", "null");
        } else if (v instanceof Object[] || v instanceof Collection) {
            n.put("t", "list");
            ArrayNode arr = n.putArray("v");
            for (Object item : asList(v)) {
                arr.add(valueToJson(item));
            }
        } else if (v instanceof Date) {
            n.put("t", "date");
            n.put("v", ((Date) v).getTime());
        } else {
            n.put("t", v.getClass().getSimpleName());
            n.put("v", v.toString());
        }
        return n;
    }

    private static Object valueFromJson(JsonNode n) {
        if (n == null || n.isNull()) {
            return null;
        }
        String t = n.path("t").asText();
        JsonNode v = n.get("v");
        switch (t) {
            case "null":
                return null;
            case "list":
                List<Object> list = new ArrayList<>();
                for (JsonNode item : v) {
                    list.add(valueFromJson(item));
                }
                return list;
            case "date":
                return new Date(v.asLong());
            case "Long":
                return Long.valueOf(v.asText());
            case "Integer":
                return Integer.valueOf(v.asText());
            case "Short":
                return Short.valueOf(v.asText());
            case "Double":
                return Double.valueOf(v.asText());
            case "Float":
                return Float.valueOf(v.asText());
            case "BigDecimal":
                return new BigDecimal(v.asText());
            case "Boolean":
                return Boolean.valueOf(v.asText());
            case "Character":
                return v.asText().isEmpty() ? null : v.asText().charAt(0);
            default:
                return v.asText();
        }
    }

    // ---- value semantics ----

    private static List<Object> asList(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Object[]) {
            list.addAll(Arrays.asList((Object[]) v));
        } else {
            list.addAll((Collection<?>) v);
        }
        return list;
    }

    private static Object normalized(Object v) {
        if (v instanceof Object[] || v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : asList(v)) {
                list.add(normalized(item));
            }
            return list;
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QFilter)) {
            return false;
        }
        QFilter other = (QFilter) o;
        return expression == other.expression && Objects.equals(property, other.property)
                && Objects.equals(cp, other.cp) && Objects.equals(normalized(value), normalized(other.value))
                && nests.equals(other.nests);
    }

    @Override
    public int hashCode() {
        return Objects.hash(property, cp, normalized(value), expression, nests);
    }

    /**
     * The condition as text; joined filters apply left to right, so a change of AND / OR puts
     * what came before in parentheses: {@code (a = 1 OR b = 2) AND c = 3}.
     */
    @Override
    public String toString() {
        String text = selfString();
        String prevOp = null;
        for (QFilterNest nest : nests) {
            if (prevOp != null && !prevOp.equals(nest.getOp())) {
                text = "(" + text + ")";
            }
            String s = nest.getFilter().toString();
            text += " " + nest.getOp() + " " + (nest.getFilter().nests.isEmpty() && !nest.getFilter().expression ? s : "(" + s + ")");
            prevOp = nest.getOp();
        }
        return text;
    }

    private String selfString() {
        if (expression) {
            StringBuilder sb = new StringBuilder();
            Iterator<Object> params = asList(value).iterator();
            for (char c : property.toCharArray()) {
                sb.append(c == '?' && params.hasNext() ? literal(params.next()) : String.valueOf(c));
            }
            return sb.toString();
        }
        if (value == null && cp != null && cp.startsWith("is ")) {
            return property + " " + cp;
        }
        if (value instanceof Object[] || value instanceof Collection) {
            StringBuilder sb = new StringBuilder("(");
            for (Object item : asList(value)) {
                sb.append(sb.length() > 1 ? "," : "").append(literal(item));
            }
            return property + " " + cp + " " + sb.append(')');
        }
        return property + " " + cp + " " + literal(value);
    }

    private static String literal(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof Date) {
            return "'" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** One joined filter and how it is joined ({@link QFilter#AND} or {@link QFilter#OR}). */
    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof QFilterNest && op.equals(((QFilterNest) o).op)
                    && filter.equals(((QFilterNest) o).filter);
        }

        @Override
        public int hashCode() {
            return Objects.hash(op, filter);
        }

        @Override
        public String toString() {
            return op + " " + filter;
        }
    }
}
