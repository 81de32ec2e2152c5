package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.form.ClientControlTypes;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * Common filter grid. Its client key is "common". All its common columns share one map of the
 * values currently chosen per field ("commonFilters"), which dependent base data columns read to
 * narrow their items. The shown columns follow the user's layout settings and the designer's
 * default hidden fields.
 */
@SdkPublic
public class FilterGridView extends AbstractFilterGridView {

    private static final String ROWS = "rows";
    private static final String CONFIG_NAME = "n";
    private static final String CONFIG_KEY = "k";
    private static final String CONFIG_VISIBLE = "v";

    /**
     * The designer's flag for the new (flat) layout.
     */
    private boolean newFilter;

    private List<DefaultHiddenField> defaultHiddenFields = new ArrayList<>();

    /**
     * The effective designer flag, which may also come from the global parameter. Null when not
     * known.
     */
    private Boolean designerNewFilter;

    private Optional<Boolean> usersIsNewFilter = Optional.empty();

    private Optional<Boolean> pluginsIsNewFilter = Optional.empty();

    /**
     * The user's layout settings: {type, rows: [{n, c, v, h}]}.
     */
    private Map<String, Object> userCommonFilterConfig = new HashMap<>();

    private Map<String, List<Object>> commonFilters = new HashMap<>();

    private String selectedCommomFilterFieldName;

    private List<Object> selectedCommomFilterFieldValues = new ArrayList<>();

    @SimplePropertyAttribute(name = "NewFilter")
    public boolean isNewFilter() {
        return newFilter;
    }

    public void setNewFilter(boolean newFilter) {
        this.newFilter = newFilter;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = DefaultHiddenField.class)
    public List<DefaultHiddenField> getDefaultHiddenFields() {
        return defaultHiddenFields;
    }

    public void setDefaultHiddenFields(List<DefaultHiddenField> defaultHiddenFields) {
        this.defaultHiddenFields = defaultHiddenFields == null ? new ArrayList<>() : defaultHiddenFields;
    }

    @SdkInternal
    public void setDesignerNewFilter(Boolean designerNewFilter) {
        this.designerNewFilter = designerNewFilter;
    }

    @SdkInternal
    public void setUsersIsNewFilter(Optional<Boolean> usersIsNewFilter) {
        this.usersIsNewFilter = usersIsNewFilter == null ? Optional.empty() : usersIsNewFilter;
    }

    @SdkInternal
    public void setPluginsIsNewFilter(Optional<Boolean> pluginsIsNewFilter) {
        this.pluginsIsNewFilter = pluginsIsNewFilter == null ? Optional.empty() : pluginsIsNewFilter;
    }

    /**
     * The layout in use: the user's choice first, then a plugin that declined the new layout, then
     * the designer.
     */
    boolean isUseNewFilter() {
        if (usersIsNewFilter.isPresent()) {
            return usersIsNewFilter.get();
        }
        if (pluginsIsNewFilter.isPresent() && !pluginsIsNewFilter.get()) {
            return false;
        }
        return designerNewFilter != null ? designerNewFilter : newFilter;
    }

    @SdkInternal
    public void setUserCommonFilterConfig(Map<String, Object> userCommonFilterConfig) {
        this.userCommonFilterConfig = userCommonFilterConfig == null ? new HashMap<>() : userCommonFilterConfig;
    }

    void setSelectedCommomFilterFieldName(String selectedCommomFilterFieldName) {
        this.selectedCommomFilterFieldName = selectedCommomFilterFieldName;
    }

    void setSelectedCommomFilterFieldValues(List<Object> selectedCommomFilterFieldValues) {
        this.selectedCommomFilterFieldValues = selectedCommomFilterFieldValues == null ? new ArrayList<>()
                : selectedCommomFilterFieldValues;
    }

    @Override
    public Map<String, Object> createClientConfig() {
        Map<String, Object> map = super.createClientConfig();
        map.put("type", ClientControlTypes.FilterGridView);
        map.put("vi", isInvisible() ? 0 : getVisible());
        return map;
    }

    @Override
    public String getClientKey() {
        return "common";
    }

    /**
     * The shared map of chosen values per field name. Every common column of this grid holds the
     * same map.
     */
    Map<String, List<Object>> getCommonFilters() {
        return commonFilters;
    }

    /**
     * The chosen values of the given columns, read from the context's control filters (by the
     * column's filter field name, or else its field name).
     */
    Map<String, List<Object>> getCommonFilters(Set<FilterColumn> filterColumns, Map<String, ControlFilter> controlFilters) {
        Map<String, List<Object>> filters = new HashMap<>(16);
        if (filterColumns == null || controlFilters == null) {
            return filters;
        }
        for (FilterColumn filterColumn : filterColumns) {
            ControlFilter controlFilter = controlFilters.get(filterColumn.getFilterFieldName());
            if (controlFilter == null) {
                controlFilter = controlFilters.get(filterColumn.getFieldName());
            }
            if (controlFilter != null && controlFilter.getValue() != null) {
                filters.put(filterColumn.getFieldName(), new ArrayList<>(controlFilter.getValue()));
            }
        }
        return filters;
    }

    /**
     * Replaces the shared map and hands it to every common column.
     */
    void setCommonFilters(Map<String, List<Object>> commonFilters) {
        this.commonFilters = commonFilters == null ? new HashMap<>() : commonFilters;
        for (FilterColumn filterColumn : getFilterColumns()) {
            if (filterColumn instanceof CommonFilterColumn) {
                ((CommonFilterColumn) filterColumn).setCommonFilters(this.commonFilters);
            }
        }
    }

    /**
     * Gives every common column the shared values and the dependencies, and adds to each
     * dependent column the filters built from the values of the columns it depends on.
     */
    void initDependFilterColumns(List<FilterColumn> filterColumns) {
        if (filterColumns == null) {
            return;
        }
        for (FilterColumn filterColumn : filterColumns) {
            if (!(filterColumn instanceof CommonFilterColumn)) {
                continue;
            }
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            commonFilterColumn.setCommonFilters(this.commonFilters);
            commonFilterColumn.setDependFieldMap(this.dependFieldMap);
            addDependFilters(commonFilterColumn);
        }
    }

    /**
     * Adds to the column the filters built from the values of the columns it depends on, each
     * once.
     */
    private void addDependFilters(CommonFilterColumn commonFilterColumn) {
        List<DependField> dependFields = this.dependFieldMap.get(commonFilterColumn.getFieldName());
        if (dependFields == null) {
            return;
        }
        for (DependField dependField : dependFields) {
            QFilter dependFilter = commonFilterColumn.getDependFilter(dependField);
            if (dependFilter != null && !commonFilterColumn.getDependQFilters().contains(dependFilter)) {
                commonFilterColumn.addDependQFilter(dependFilter);
            }
        }
    }

    /**
     * Before the columns load their items, the designed dependencies (a column's own DependField,
     * else its org dependency) join those the listeners set, the values chosen in the context are
     * taken as the shared values, and each common column gets the shared values, the dependencies
     * and, for the column the user just picked values in, those values. The columns then load
     * their items, a column depended on before its dependents, so the dependents' items are
     * narrowed by its chosen (or default) values.
     */
    @Override
    protected void initFilterColumns(List<FilterColumn> filterColumns) {
        setDependFieldMap(filterColumns);
        if (getContext() != null) {
            this.commonFilters.putAll(getCommonFilters(new HashSet<>(filterColumns), getContext().getControlFiltersMap()));
        }
        for (FilterColumn filterColumn : filterColumns) {
            if (filterColumn instanceof CommonFilterColumn) {
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                commonFilterColumn.setCommonFilters(this.commonFilters);
                commonFilterColumn.setDependFieldMap(this.dependFieldMap);
                if (isSelectedColumn(filterColumn)) {
                    commonFilterColumn.setSelectedCommomFilterFieldValues(this.selectedCommomFilterFieldValues);
                }
            }
        }
        List<FilterColumn> pending = new ArrayList<>(filterColumns);
        while (!pending.isEmpty()) {
            FilterColumn next = pending.stream().filter(column -> !isDependOnAny(column, pending)).findFirst()
                    .orElse(pending.get(0));
            pending.remove(next);
            if (next instanceof CommonFilterColumn) {
                addDependFilters((CommonFilterColumn) next);
            }
            next.initProperties();
        }
    }

    private boolean isDependOnAny(FilterColumn filterColumn, List<FilterColumn> filterColumns) {
        List<DependField> dependFields = this.dependFieldMap.get(filterColumn.getFieldName());
        if (dependFields == null) {
            return false;
        }
        for (DependField dependField : dependFields) {
            for (FilterColumn other : filterColumns) {
                if (other != filterColumn && other.getFieldName().equals(dependField.getDependFieldName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSelectedColumn(FilterColumn filterColumn) {
        if (selectedCommomFilterFieldName == null || selectedCommomFilterFieldName.isEmpty()) {
            return false;
        }
        return selectedCommomFilterFieldName.equals(filterColumn.getFieldName())
                || selectedCommomFilterFieldName.equals(filterColumn.getFilterFieldName());
    }

    /**
     * The filters plugins added to each common column's base data items, by field name.
     */
    @SdkInternal
    public Map<String, List<QFilter>> getPluginQFilterMap() {
        Map<String, List<QFilter>> pluginQFilterMap = new HashMap<>(16);
        for (FilterColumn filterColumn : getFilterColumns()) {
            if (!(filterColumn instanceof CommonFilterColumn)) {
                continue;
            }
            List<QFilter> pluginQFilters = ((CommonFilterColumn) filterColumn).getPluginInitQFilters();
            if (pluginQFilters == null || pluginQFilters.isEmpty()) {
                continue;
            }
            pluginQFilterMap.put(filterColumn.getFieldName(), new ArrayList<>(pluginQFilters));
            String filterFieldName = filterColumn.getFilterFieldName();
            if (filterFieldName != null && !pluginQFilterMap.containsKey(filterFieldName)) {
                pluginQFilterMap.put(filterFieldName, new ArrayList<>(pluginQFilters));
            }
        }
        return pluginQFilterMap;
    }

    /**
     * The designer's layout of the common columns: {rows: [{n, c, v, h}]}.
     */
    Map<String, Object> createCommonFilterConfig() {
        List<Map<String, Object>> rows = new ArrayList<>(10);
        for (FilterColumn filterColumn : getShowFilterColumns(true)) {
            if (filterColumn instanceof CommonFilterColumn) {
                rows.add(((CommonFilterColumn) filterColumn).createCommonFilterConfig(this.defaultHiddenFields));
            }
        }
        Map<String, Object> config = new HashMap<>(2);
        config.put(ROWS, rows);
        return config;
    }

    /**
     * Orders the columns as the user's layout rows list them (columns the rows do not name follow
     * in their own order) and leaves out the hidden ones.
     */
    @Override
    List<FilterColumn> filterAndSort(List<FilterColumn> filterColumns) {
        Map<String, Integer> order = getUserConfigOrder();
        List<FilterColumn> ordered = new ArrayList<>(filterColumns);
        if (!order.isEmpty()) {
            List<FilterColumn> named = new ArrayList<>();
            List<FilterColumn> others = new ArrayList<>();
            for (FilterColumn filterColumn : ordered) {
                if (getConfigIndex(order, filterColumn) != null) {
                    named.add(filterColumn);
                } else {
                    others.add(filterColumn);
                }
            }
            named.sort((a, b) -> Integer.compare(getConfigIndex(order, a), getConfigIndex(order, b)));
            ordered = new ArrayList<>(named);
            ordered.addAll(others);
        }
        List<FilterColumn> shown = new ArrayList<>(ordered.size());
        for (FilterColumn filterColumn : ordered) {
            if (!skip(filterColumn)) {
                shown.add(filterColumn);
            }
        }
        return shown;
    }

    /**
     * A column is hidden when the user's layout hides it, or, when the user's layout does not name
     * it, when it is a default hidden field. Must-input columns are never hidden.
     */
    @Override
    boolean skip(FilterColumn filterColumn) {
        if (filterColumn instanceof CommonFilterColumn && ((CommonFilterColumn) filterColumn).isMustInput()) {
            return false;
        }
        Map<String, Object> row = getUserConfigRow(filterColumn);
        if (row != null) {
            Object visible = row.get(CONFIG_VISIBLE);
            return visible != null && "0".equals(visible.toString());
        }
        Set<String> hiddenNames = new HashSet<>();
        for (DefaultHiddenField defaultHiddenField : defaultHiddenFields) {
            hiddenNames.add(defaultHiddenField.getFieldName());
        }
        return hiddenNames.contains(filterColumn.getFieldName());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getUserConfigRows() {
        Object rows = userCommonFilterConfig.get(ROWS);
        if (rows instanceof List) {
            return (List<Map<String, Object>>) rows;
        }
        return new ArrayList<>();
    }

    private Map<String, Integer> getUserConfigOrder() {
        Map<String, Integer> order = new LinkedHashMap<>();
        List<Map<String, Object>> rows = getUserConfigRows();
        for (int i = 0; i < rows.size(); i++) {
            String name = getConfigName(rows.get(i));
            if (name != null && !order.containsKey(name)) {
                order.put(name, i);
            }
        }
        return order;
    }

    private static Integer getConfigIndex(Map<String, Integer> order, FilterColumn filterColumn) {
        Integer index = order.get(filterColumn.getFilterFieldName());
        return index != null ? index : order.get(filterColumn.getFieldName());
    }

    private Map<String, Object> getUserConfigRow(FilterColumn filterColumn) {
        for (Map<String, Object> row : getUserConfigRows()) {
            String name = getConfigName(row);
            if (name != null && (name.equals(filterColumn.getFilterFieldName()) || name.equals(filterColumn.getFieldName()))) {
                return row;
            }
        }
        return null;
    }

    private static String getConfigName(Map<String, Object> row) {
        if (row == null) {
            return null;
        }
        Object name = row.get(CONFIG_NAME);
        if (name == null) {
            name = row.get(CONFIG_KEY);
        }
        return name == null ? null : name.toString();
    }
}
