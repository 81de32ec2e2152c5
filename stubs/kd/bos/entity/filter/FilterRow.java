// Stand-in for the platform's class FilterRow.
package kd.bos.entity.filter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * One filter condition: a field, a compare type, its values, opening and closing brackets and
 * how it joins the next row.
 */
public class FilterRow {

    private final MainEntityType mainType;
    private final FilterObject filterObject;
    private final FilterField filterField;
    private final String leftBracket;
    private final CompareType compareType;
    private final List<Object> value;
    private final String rightBracket;
    private final LogicOperate logic;
    private boolean needParse = true;

    public FilterRow(MainEntityType mainType, FilterObject filterObject, FilterField filterField, String leftBracket,
            CompareType compareType, List<?> value, String rightBracket, LogicOperate logic) {
        this.mainType = mainType;
        this.filterObject = filterObject;
        this.filterField = filterField;
        this.leftBracket = leftBracket;
        this.compareType = compareType;
        this.value = value == null ? new ArrayList<>() : new ArrayList<>(value);
        this.rightBracket = rightBracket;
        this.logic = logic == null ? LogicOperate.AND : logic;
    }

    public FilterField getFilterField() {
        return filterField;
    }

    public List<Object> getValue() {
        return value;
    }

    /** The number of opening brackets. */
    public int getLeftBracketCount() {
        return count(leftBracket, '(');
    }

    /** The number of closing brackets. */
    public int getRightBracketCount() {
        return count(rightBracket, ')');
    }

    /** How this row joins the next one. */
    public LogicOperate getLogic() {
        return logic;
    }

    public void setNeedParse(boolean needParse) {
        this.needParse = needParse;
    }

    private static int count(String s, char c) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        String t = s.trim();
        if (t.chars().allMatch(Character::isDigit)) {
            return Integer.parseInt(t);
        }
        return (int) t.chars().filter(ch -> ch == c).count();
    }

    /** The condition as a QFilter; null when it sets no condition. */
    public QFilter toQFilter() {
        if (filterField == null || compareType == null || compareType.isFieldCompare()) {
            return null;
        }
        String field = filterField.getFullFieldName();
        String op = compareType.getOperate() == null ? "=" : compareType.getOperate().trim().toLowerCase();
        if (value.size() > 1 && List.of("=", "<>", "like", "not like", "llike", "rlike").contains(op)) {
            // Several values: any of them matches; for <> and not like, none of them.
            boolean none = "<>".equals(op) || "not like".equals(op);
            QFilter all = null;
            for (Object v : value) {
                QFilter one = new FilterRow(mainType, filterObject, filterField, null, compareType,
                        Collections.singletonList(v), null, logic).toQFilter();
                if (all == null) {
                    all = one;
                } else {
                    all = none ? all.and(one) : all.or(one);
                }
            }
            return all;
        }
        Object first = value.isEmpty() ? null : convert(value.get(0));
        switch (op) {
            case "is null":
                return new QFilter(field, "is null", null);
            case "is not null":
                return new QFilter(field, "is not null", null);
            case "like":
                return new QFilter(field, "like", "%" + first + "%");
            case "not like":
                return new QFilter(field, "not like", "%" + first + "%");
            case "llike":
                return new QFilter(field, "like", first + "%");
            case "rlike":
                return new QFilter(field, "like", "%" + first);
            case "in":
            case "not in":
                List<Object> values = new ArrayList<>();
                for (Object v : value) {
                    values.add(convert(v));
                }
                return new QFilter(field, op, values);
            case "between":
                return between(field);
            case "=currentuser":
                return new QFilter(field, "=", currentUserId());
            case "<>currentuser":
                return new QFilter(field, "<>", currentUserId());
            case "=":
            case "<>":
            case ">":
            case ">=":
            case "<":
            case "<=":
                return first == null ? null : new QFilter(field, op, first);
            default:
                return datePeriod(field, op, first);
        }
    }

    /** From the first value up to the second; a day without a time includes the whole day. */
    private QFilter between(String field) {
        Object from = value.isEmpty() ? null : convert(value.get(0));
        Object to = value.size() < 2 ? null : convert(value.get(1));
        QFilter filter = from == null ? null : new QFilter(field, ">=", from);
        if (to instanceof Date && value.get(1).toString().trim().length() <= 10) {
            Calendar next = Calendar.getInstance();
            next.setTime((Date) to);
            filter = join(filter, new QFilter(field, "<", add(next, Calendar.DATE, 1)));
        } else if (to != null) {
            filter = join(filter, new QFilter(field, "<=", to));
        }
        return filter;
    }

    private static QFilter join(QFilter a, QFilter b) {
        return a == null ? b : a.and(b);
    }

    private static Object currentUserId() {
        String id = String.valueOf(RequestContext.get().getCurrUserId());
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return id;
        }
    }

    private Object convert(Object v) {
        if (v == null || !(v instanceof String)) {
            return v;
        }
        String s = ((String) v).trim();
        try {
            switch (filterField.getFieldType()) {
                case java.sql.Types.DECIMAL:
                    return new BigDecimal(s);
                case java.sql.Types.INTEGER:
                case java.sql.Types.BIGINT:
                    return Long.valueOf(s);
                case java.sql.Types.BOOLEAN:
                    return "1".equals(s) || "true".equalsIgnoreCase(s);
                case java.sql.Types.DATE:
                case java.sql.Types.TIMESTAMP:
                    return parseDate(s);
                default:
                    break;
            }
        } catch (NumberFormatException | ParseException e) {
            return v;
        }
        if ("basedata".equals(filterField.getFilterControlType())) {
            return TypeChange.getRealPk(mainType, s);
        }
        return v;
    }

    private static Date parseDate(String s) throws ParseException {
        String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern).parse(s.length() > 19 ? s.substring(0, 19) : s);
    }

    /** Date period compare types: the field from the period's first day up to its end. */
    private QFilter datePeriod(String field, String op, Object first) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        int unit;
        int length;
        int shift;
        switch (op) {
            case "today": unit = Calendar.DATE; length = 1; shift = 0; break;
            case "yesterday": unit = Calendar.DATE; length = 1; shift = -1; break;
            case "tomorrow": unit = Calendar.DATE; length = 1; shift = 1; break;
            case "thisweek": case "lastweek": case "nextweek":
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                unit = Calendar.WEEK_OF_YEAR; length = 1;
                shift = op.startsWith("last") ? -1 : op.startsWith("next") ? 1 : 0;
                break;
            case "thismonth": case "lastmonth": case "nextmonth":
                start.set(Calendar.DAY_OF_MONTH, 1);
                unit = Calendar.MONTH; length = 1;
                shift = op.startsWith("last") ? -1 : op.startsWith("next") ? 1 : 0;
                break;
            case "thisquarter": case "lastquarter": case "nextquarter":
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
                unit = Calendar.MONTH; length = 3;
                shift = op.startsWith("last") ? -3 : op.startsWith("next") ? 3 : 0;
                break;
            case "thisyear": case "lastyear": case "nextyear":
                start.set(Calendar.DAY_OF_YEAR, 1);
                unit = Calendar.YEAR; length = 1;
                shift = op.startsWith("last") ? -1 : op.startsWith("next") ? 1 : 0;
                break;
            case "last3months":
                return new QFilter(field, ">=", add(start, Calendar.MONTH, -3)).and(new QFilter(field, "<", add(start, Calendar.DATE, 1)));
            case "next3months":
                return new QFilter(field, ">=", start.getTime()).and(new QFilter(field, "<", add(start, Calendar.MONTH, 3)));
            case "<=today":
                return new QFilter(field, "<", add(start, Calendar.DATE, 1));
            case ">=today":
                return new QFilter(field, ">=", start.getTime());
            case "beforedays":
                return new QFilter(field, ">=", add(start, Calendar.DATE, -days(first))).and(new QFilter(field, "<", start.getTime()));
            case "afterdays":
                return new QFilter(field, ">=", add(start, Calendar.DATE, 1)).and(new QFilter(field, "<", add(start, Calendar.DATE, 1 + days(first))));
            default:
                return null;
        }
        start.add(unit, shift);
        end.setTime(start.getTime());
        end.add(unit, length);
        return new QFilter(field, ">=", start.getTime()).and(new QFilter(field, "<", end.getTime()));
    }

    private static Date add(Calendar base, int unit, int amount) {
        Calendar c = (Calendar) base.clone();
        c.add(unit, amount);
        return c.getTime();
    }

    private static int days(Object v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
