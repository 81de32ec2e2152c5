// Stand-in for the platform's class FilterObject.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IUserService;

/**
 * The filter rows of an entity and the fields they name; buildFilter turns the rows (with their
 * brackets and and / or joins; and binds tighter than or) into QFilters.
 */
public class FilterObject {

    private MainEntityType mainType;
    private FilterMetadata filterMetaData = FilterMetadata.get();
    private final List<FilterRow> filterRows = new ArrayList<>();
    private final Map<String, FilterField> allFilterFields = new LinkedHashMap<>();
    private final Set<String> selectFields = new LinkedHashSet<>();
    private final Set<String> selectFieldsWithNotCompare = new LinkedHashSet<>();
    private boolean checkInput;
    private IUserService userService;
    private FilterResult filterResult = new FilterResult(null, new ArrayList<>());

    public FilterObject() {
    }

    public FilterObject(MainEntityType mainType) {
        this.mainType = mainType;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public void setMainType(MainEntityType mainType) {
        this.mainType = mainType;
    }

    /** The entity type the filter fields are resolved on. */
    public void setDataType(MainEntityType dataType) {
        this.mainType = dataType;
    }

    public void setUserService(IUserService userService) {
        this.userService = userService;
    }

    public void setFilterMetaData(FilterMetadata filterMetaData) {
        this.filterMetaData = filterMetaData;
    }

    public List<FilterRow> getFilterRows() {
        return filterRows;
    }

    public void clearFilterRow() {
        filterRows.clear();
    }

    /** The fields resolved so far, by field name. */
    public Map<String, FilterField> getAllFilterFields() {
        return allFilterFields;
    }

    public void addField(FilterField field) {
        if (field != null) {
            allFilterFields.put(field.getFieldName(), field);
            if (field.getFullFieldName() != null) {
                selectFieldsWithNotCompare.add(field.getFullFieldName());
            }
        }
    }

    /** The fields of the built rows. */
    public Set<String> getSelectFields() {
        return selectFields;
    }

    /** The fields added without a condition. */
    public Set<String> getSelectFieldsWithNotCompare() {
        return selectFieldsWithNotCompare;
    }

    public void setCheckInput(boolean checkInput) {
        this.checkInput = checkInput;
    }

    public FilterResult getFilterResult() {
        return filterResult;
    }

    public void buildFilter() {
        selectFields.clear();
        List<FilterRow> rows = new ArrayList<>();
        List<QFilter> filters = new ArrayList<>();
        boolean anyOr = false;
        boolean anyBracket = false;
        for (FilterRow row : filterRows) {
            QFilter filter = row.toQFilter();
            if (row.getFilterField() != null && row.getFilterField().getFullFieldName() != null) {
                selectFields.add(row.getFilterField().getFullFieldName());
            }
            if (filter == null && row.getLeftBracketCount() == 0 && row.getRightBracketCount() == 0) {
                continue;
            }
            rows.add(row);
            filters.add(filter);
        }
        for (int i = 0; i < rows.size(); i++) {
            anyBracket |= rows.get(i).getLeftBracketCount() > 0 || rows.get(i).getRightBracketCount() > 0;
            anyOr |= i < rows.size() - 1 && rows.get(i).getLogic() == LogicOperate.OR;
        }
        QFilter combined = new Parser(rows, filters).parse();
        List<QFilter> list = new ArrayList<>();
        if (!anyOr && !anyBracket) {
            for (QFilter f : filters) {
                if (f != null) {
                    list.add(f);
                }
            }
        } else if (combined != null) {
            list.add(combined);
        }
        filterResult = new FilterResult(combined, list);
    }

    /** expr := term (or term)*; term := factor (and factor)*; factor := ( expr ) | row. */
    private static final class Parser {
        private final List<Object> tokens = new ArrayList<>();
        private int pos;

        Parser(List<FilterRow> rows, List<QFilter> filters) {
            for (int i = 0; i < rows.size(); i++) {
                FilterRow row = rows.get(i);
                for (int k = 0; k < row.getLeftBracketCount(); k++) {
                    tokens.add("(");
                }
                tokens.add(new Object[] {filters.get(i)});
                for (int k = 0; k < row.getRightBracketCount(); k++) {
                    tokens.add(")");
                }
                if (i < rows.size() - 1) {
                    tokens.add(row.getLogic());
                }
            }
        }

        QFilter parse() {
            return tokens.isEmpty() ? null : expr();
        }

        private QFilter expr() {
            QFilter left = term();
            while (pos < tokens.size() && tokens.get(pos) == LogicOperate.OR) {
                pos++;
                left = join(left, term(), true);
            }
            return left;
        }

        private QFilter term() {
            QFilter left = factor();
            while (pos < tokens.size() && tokens.get(pos) == LogicOperate.AND) {
                pos++;
                left = join(left, factor(), false);
            }
            return left;
        }

        private QFilter factor() {
            if (pos >= tokens.size()) {
                return null;
            }
            Object token = tokens.get(pos++);
            if ("(".equals(token)) {
                QFilter inner = expr();
                if (pos < tokens.size() && ")".equals(tokens.get(pos))) {
                    pos++;
                }
                return inner;
            }
            if (token instanceof Object[]) {
                QFilter f = (QFilter) ((Object[]) token)[0];
                while (pos < tokens.size() && ")".equals(tokens.get(pos)) && !openBracketBefore()) {
                    pos++;
                }
                return f;
            }
            return factor();
        }

        private boolean openBracketBefore() {
            int depth = 0;
            for (int i = 0; i < pos; i++) {
                if ("(".equals(tokens.get(i))) {
                    depth++;
                } else if (")".equals(tokens.get(i))) {
                    depth--;
                }
            }
            return depth > 0;
        }

        private static QFilter join(QFilter a, QFilter b, boolean or) {
            if (a == null) {
                return b;
            }
            if (b == null) {
                return a;
            }
            // Joined on a copy: the rows' own filters stay as they are in the and-list.
            if (or) {
                return a.copy().or(b);
            }
            // An or-chain and-ed with more is grouped first, as the chain reads left to right.
            boolean hasOr = a.getNests(false).stream().anyMatch(n -> QFilter.OR.equals(n.getOp()));
            return (hasOr ? QFilter.of("1 = 1").and(a) : a.copy()).and(b);
        }
    }
}
