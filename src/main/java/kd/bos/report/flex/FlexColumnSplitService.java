/*
 * Turns "flex" report columns into per-property child columns and reads the matching cell values.
 * Callers set the report list and entity type, then call init to index the user's
 * grid-configuration group rows. They then pass column lists to splitFlextColumn (nested groups)
 * or flatFlextColumn (flat list). Each flex column is judged by isNeedSplit, which records its
 * max-show count, default-split flag and split eligibility both in fields and in the view's page
 * cache. Child keys are the flex field key, three underscores and the property number, registered
 * in flexBaseFieldKeyMap, and split values are read by indexing display entries against the
 * property list cached while columns were built.
 */
package kd.bos.report.flex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FlexReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.report.ReportList;

public class FlexColumnSplitService {

    /**
     * Property lists per flex type id (as a string), filtered by the page's flex parameter and
     * trimmed to the max display size. getFlexProperties fills it and buildSplitFieldIndex reads
     * it, so split values for a type can only be read after that type's columns were split or
     * flattened.
     */
    private Map<String, List<FlexProperty>> flexPropertiesMap = new HashMap<>();

    /**
     * Unfiltered, untrimmed property lists per flex type id, filled lazily by getAllFlexProperties
     * when the page cache holds no flex parameter; clearFlexProperties does not reset it.
     */
    private Map<String, List<FlexProperty>> allFlexPropertiesMap = new HashMap<>();

    private MainEntityType entityType;

    /**
     * 参加弹性域控制的传参
     */
    private String callParam;

    /**
     * Page-cache key holding a JSON list of flex field names; when present and not the text
     * "null", only properties whose flex field appears in that list are kept.
     */
    private static final String FLEX_PARAM = "flexParam";

    public String getCallParam() {
        return callParam;
    }

    public void setCallParam(String callParam) {
        this.callParam = callParam;
    }

    /**
     * Maps each generated child key to the property it came from, e.g. field "f1" and property
     * number "A" give "f1___A". split and flat add entries and nothing removes them.
     */
    private Map<String, FlexProperty> flexBaseFieldKeyMap = new HashMap<>();

    public Map<String, FlexProperty> getFlexBaseFieldKeyMap() {
        return flexBaseFieldKeyMap;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    /**
     * 所有弹性域字段集合
     */
    private List<String> flexFieldList = new ArrayList<>();

    /**
     * Source of the user grid configuration rows, the column list and the view whose page cache
     * holds the shared split state; it must be set before init or any split call.
     */
    private ReportList reportList;

    public List<String> getFlexFieldList() {
        return flexFieldList;
    }

    public void setReportList(ReportList reportList) {
        this.reportList = reportList;
    }

    /**
     * Grid configuration rows that have children, keyed by field key at any depth;
     * getFlexProperties uses a row here to choose which properties the user left visible.
     */
    Map<String, GridConfigurationRow> gridConfigMap = new HashMap<>();

    /**
     * Must run after setReportList. It only adds or overwrites entries, so rows no longer in the
     * configuration stay in the map.
     */
    public void init() {
        List<GridConfigurationRow> gridConfigRows = this.reportList.getReportListProxy().getUserGridConfigRows();
        findAllGroupField(gridConfigRows);
    }

    /**
     * Depth-first walk that records only rows with children. The parent is stored before its
     * children are visited, so a duplicate key found deeper overwrites the earlier entry.
     */
    private void findAllGroupField(List<GridConfigurationRow> gridConfigRows) {
        for (GridConfigurationRow row : gridConfigRows) {
            if (row.getChildren().size() > 0) {
                gridConfigMap.put(row.getFieldKey(), row);
                List<GridConfigurationRow> children = row.getChildren();
                findAllGroupField(children);
            }
        }
    }

    /**
     * Replaces, in place, each flex column that should be split with a group of per-property
     * columns, and recurses into existing groups. The user's top-level flex-split setting decides:
     * 1 splits, a field with no row splits, and -1 (also used when there are no rows) falls back
     * to the column's default-split flag. Any other value leaves the column whole.
     */
    public void splitFlextColumn(List<AbstractReportColumn> columns) {
        // Built once per call from top-level rows only; isNeedSplit already rejects columns whose
        // setting is neither 1 nor -1 with default split.
        Map<String, Integer> gridConfigRowMap = this.getGridConfigRowMap();
        for (int i = 0; i < columns.size(); i++) {
            AbstractReportColumn column = columns.get(i);
            if (column instanceof ReportColumn) {
                ReportColumn reportColumn = (ReportColumn) column;
                if ("flex".equals(reportColumn.getFieldType())) {
                    // Every flex column is recorded, split or not, so the key list written to the
                    // page cache covers all of them; the contains check prevents duplicates.
                    if (!flexFieldList.contains(reportColumn.getFieldKey())) {
                        flexFieldList.add(reportColumn.getFieldKey());
                    }
                    // 该字段可拆分且默认拆分
                    if (isNeedSplit(reportColumn, gridConfigRowMap)) {
                        Integer flag = Integer.valueOf(-1);
                        List<GridConfigurationRow> gridConfigRows = reportList.getReportListProxy().getUserGridConfigRows();
                        if (!CollectionUtils.isEmpty(gridConfigRows)) {
                            // Duplicate field keys keep the first row's value. Only top-level rows
                            // are mapped, so a field configured only inside a group gets null
                            // here.
                            Map<String, Integer> map = gridConfigRows.stream().collect(Collectors.toMap(GridConfigurationRow::getFieldKey, GridConfigurationRow::getFlexSplit, (o1, o2) -> o1));
                            flag = (map.get(reportColumn.getFieldKey()));
                            // 以用户保存为准
                            if (flag != null && flag.intValue() == 1) {
                                ReportColumnGroup group = this.split(reportColumn);
                                columns.set(i, group);
                                continue;
                            }
                        }
                        // Reached when the row list is empty (flag stays -1) or the field has no
                        // row (flag null). A stored value such as 0 matches neither branch, and
                        // the column stays whole.
                        if (flag == null) {
                            ReportColumnGroup group = this.split(reportColumn);
                            columns.set(i, group);
                        } else if (flag.intValue() == -1) {
                            // 同方案保存为准
                            if (isDefaultSplitMap.get(reportColumn.getFieldKey())) {
                                ReportColumnGroup group = this.split(reportColumn);
                                columns.set(i, group);
                            }
                        }
                    }
                }
            } else if (column instanceof ReportColumnGroup) {
                ReportColumnGroup groupCol = (ReportColumnGroup) column;
                // Groups are not split themselves; their child list is changed in place.
                this.splitFlextColumn(groupCol.getChildren());
            }
        }
    }

    /**
     * Uses isNeedSplit alone, without re-checking the user setting. A split column is replaced
     * inline by its property columns, so the returned list can be longer than the input, and the
     * input list itself is not changed.
     */
    public List<ReportColumn> flatFlextColumn(List<ReportColumn> columns) {
        List<ReportColumn> list = new  ArrayList<>(10);
        Map<String, Integer> gridConfigRowMap = this.getGridConfigRowMap();
        for (ReportColumn column : columns) {
            if ("flex".equals(column.getFieldType())) {
                if (!flexFieldList.contains(column.getFieldKey())) {
                    flexFieldList.add(column.getFieldKey());
                }
                if (isNeedSplit(column, gridConfigRowMap)) {
                    List<ReportColumn> flexProps = this.flat(column);
                    list.addAll(flexProps);
                } else {
                    list.add(column);
                }
            } else {
                list.add(column);
            }
        }

        return list;
    }

    /**
     * Returns the values for one flex field in a row. If the field is not split, the result is a
     * single joined display string; otherwise it has one slot per cached property, in cached
     * order. The map holds the user flex-split setting per field key, where -1 or absent means the
     * column's default.
     */
    public List<Object> getFlexValue(ReportColumn flexColumn, FlexValueFormatter flexFormatter, DynamicObject dr, Map<String, Integer> gridConfigRowsMap) {
        List<Object> list = new ArrayList<>(10);
        if (!isNeedSplit(flexColumn, gridConfigRowsMap)) {
            Object obj = getOriginFlexFieldValue(flexColumn, flexFormatter, dr);
            list.add(obj);
            return list;
        }
        return getSplitFieldValue(flexColumn, flexFormatter, dr);
    }

    /**
     * Each display entry has the form "glName:value". The part before the first colon is looked up
     * in the GL-name index, and the part after it is stored under the property's name, "___" and
     * the property number. Example: entry "X:12", where X is at index 1 and that property is
     * numbered "B" on field "f1", gives "f1___B" mapped to "12". Entries whose GL name is not
     * cached are dropped.
     */
    public Map<String, Object> getSplitFlexFieldValue(FlexProp flexProp, FlexValueFormatter flexFormatter, DynamicObject dr) {
        Map<String, Object> flexValues = new HashMap<>();
        Map<String, Integer> map = this.buildSplitFieldIndex(flexProp.getFlexTypeId());
        List<FlexProperty> flexProperties = flexPropertiesMap.get(String.valueOf(flexProp.getFlexTypeId()));
        Object flexVal = flexFormatter.getDisplayValueForReport(dr, flexProp, flexProp.getBasePropertyKey());
        // A blank display value leaves the map empty; otherwise the value is treated as a list.
        if (!StringUtils.isBlank(flexVal)) {
            List<Object> result = (ArrayList) flexVal;
            for (Object obj : result) {
                String[] val = String.valueOf(obj).split(":");
                Integer index = map.get(val[0]);
                if (index != null) {
                    String flexBaseFieldKey = flexProp.getName() + "___" + flexProperties.get(index.intValue()).getNumber();
                    flexValues.put(flexBaseFieldKey, val[1]);
                }
            }
        }
        return flexValues;
    }

    /**
     * Example: "f1___A" gives "f1"; a key without "___" comes back unchanged.
     */
    public String getFlexFieldKey(String flexSplitBaseKey) {
        return flexSplitBaseKey.split("___")[0];
    }

    /**
     * Drops the trimmed per-type lists so the next split recomputes them with current max sizes
     * and user rows, then re-indexes the grid configuration. allFlexPropertiesMap and
     * flexBaseFieldKeyMap are kept.
     */
    public void clearFlexProperties() {
        this.flexPropertiesMap = new HashMap<>();
        this.init();
    }

    /**
     * Positions follow the cached property list, so the result lines up with child columns built
     * from getFlexProperties; properties without an entry stay null. Example: three cached
     * properties with entries only for the first and third give [v1, null, v3].
     */
    private List<Object> getSplitFieldValue(ReportColumn flexColumn, FlexValueFormatter flexFormatter, DynamicObject dr) {
        FlexProp flexProp = (FlexProp) flexColumn.getFieldProperty();
        Map<String, Integer> map = this.buildSplitFieldIndex(flexProp.getFlexTypeId());

        // 运行时具体弹性域的指标数量
        Object[] array = new Object[map.size()];
        Object flexVal = flexFormatter.getDisplayValueForReport(dr, (FlexProp) flexColumn.getFieldProperty(), ((FlexProp) flexColumn.getFieldProperty()).getBasePropertyKey());
        if (!StringUtils.isBlank(flexVal)) {
            List<Object> result = (ArrayList) flexVal;
            for (Object obj : result) {
                String[] val = String.valueOf(obj).split(":");
                Integer index = map.get(val[0]);
                if (index != null) {
                    array[index.intValue()] = val[1];
                }
            }
        }

        return Arrays.stream(array).collect(Collectors.toList());
    }

    /**
     * Maps each cached property's GL name to its position; when two properties share a GL name the
     * later position wins. The type's list must already be in flexPropertiesMap.
     */
    private Map<String, Integer> buildSplitFieldIndex(int flexTypeId) {
        Map<String, Integer> map = new LinkedHashMap<>(16);
        List<FlexProperty> flexProperties = flexPropertiesMap.get(String.valueOf(flexTypeId));
        for (int i = 0; i < flexProperties.size(); i++) {
            map.put(flexProperties.get(i).getGLName(), Integer.valueOf(i));
        }
        return map;
    }

    /**
     * A list display value is joined with ";", so ["a:1","b:2"] becomes "a:1;b:2"; any other value
     * is returned as is.
     */
    private Object getOriginFlexFieldValue(ReportColumn flexColumn, FlexValueFormatter flexFormatter, DynamicObject dr) {
        Object list = flexFormatter.getDisplayValueForReport(dr, (FlexProp) flexColumn.getFieldProperty(),
                ((FlexProp) flexColumn.getFieldProperty()).getBasePropertyKey());
        Object object;
        if (list instanceof ArrayList) {
            object = String.join(";", (ArrayList) list);
        } else {
            object = list;
        }
        return object;
    }

    /**
     * Builds one visible column per property from the trimmed list and registers each key in
     * flexBaseFieldKeyMap. When the column carries no field property, it falls back to the entity
     * type's property.
     */
    private List<ReportColumn> flat(ReportColumn reportColumn) {

        List<ReportColumn> list = new ArrayList<>(10);

        FlexProp flexProp = (FlexProp) reportColumn.getFieldProperty();
        if (flexProp == null) {
            flexProp = (FlexProp) this.entityType.getProperty(reportColumn.getFieldKey());
        }
        List<FlexProperty> flexProperties = getFlexProperties(flexProp.getFlexTypeId(), reportColumn.getFieldKey());
        for (FlexProperty property : flexProperties) {
            ReportColumn col = new ReportColumn();
            col.setFieldKey(reportColumn.getFieldKey() + "___" + property.getNumber());
            col.setFieldType(this.getReportType(property));
            col.setCaption(property.getName());

            flexBaseFieldKeyMap.put(reportColumn.getFieldKey() + "___" + property.getNumber(), property);
            list.add(col);
        }

        return list;
    }

    /**
     * When the call parameter is "listFieldsControl", every property (filtered only by the page
     * parameter) is added, and those from position maxSize onward are hidden. For example, max
     * size 3 with 5 properties hides the 4th and 5th. Otherwise the list is already trimmed to max
     * size, so no child is hidden.
     */
    private ReportColumnGroup split(ReportColumn reportColumn) {
        ReportColumnGroup group = new ReportColumnGroup();
        group.setFieldKey(reportColumn.getFieldKey());
        group.setCaption(reportColumn.getCaption());

        // Unlike flat, the flex property always comes from the entity type here, so entityType
        // must be set.
        FlexProp flexProp = (FlexProp) this.entityType.getProperty(reportColumn.getFieldKey());
        int count = 0;
        int maxSize = this.getMaxSize(reportColumn.getFieldKey());
        List<FlexProperty> flexProperties;
        if ("listFieldsControl".equals(this.getCallParam())) {
            flexProperties = getAllFlexProperties(flexProp.getFlexTypeId());
        } else {
            flexProperties = getFlexProperties(flexProp.getFlexTypeId(), reportColumn.getFieldKey());
        }
        for (FlexProperty property : flexProperties) {

            ReportColumn col = new ReportColumn();
            col.setFieldKey(reportColumn.getFieldKey() + "___" + property.getNumber());
            col.setFieldType(this.getReportType(property));
            col.setCaption(property.getName());
            if (count >= maxSize) {
                // 超出最大显示数量的指标隐藏
                col.setHide(true);
            }

            flexBaseFieldKeyMap.put(reportColumn.getFieldKey() + "___" + property.getNumber(), property);

            group.getChildren().add(col);
            count++;
        }

        return group;
    }

    /**
     * Value types "1" and "2" map to "basedata"; "3" and any other value map to "text".
     */
    private String getReportType(FlexProperty property) {
        if ("1".equals(property.getValueType()) || "2".equals(property.getValueType())) {
            return "basedata";
        } else if ("3".equals(property.getValueType())) {
            return "text";
        }
        return "text";
    }

    /**
     * With a page flex parameter, the list is fetched and filtered on every call and is not
     * cached. Otherwise the full list is cached per type in allFlexPropertiesMap.
     */
    private List<FlexProperty> getAllFlexProperties(int flexType) {
        List<FlexProperty> flexProperties;
        String paramMapStr = this.reportList.getView().getPageCache().get(FLEX_PARAM);
        if (StringUtils.isNotEmpty(paramMapStr) && !StringUtils.equals(paramMapStr, "null")) {
            flexProperties = FlexEntityMetaUtils.getFlexProperties(flexType);
            flexProperties = getFilterFlex(flexProperties, paramMapStr);
        } else {
            flexProperties = allFlexPropertiesMap.get(String.valueOf(flexType));
            if (flexProperties == null) {
                flexProperties = FlexEntityMetaUtils.getFlexProperties(flexType);
                allFlexPropertiesMap.put(String.valueOf(flexType), flexProperties);
            }
        }
        return flexProperties;
    }

    /**
     * Same lookup as the private overload, but the flex type is resolved from the entity type's
     * property for the given field key.
     */
    public List<FlexProperty> getAllFlexProperties(String fieldKey) {
        FlexProp flexProp = (FlexProp) this.entityType.getProperty(fieldKey);
        int flexType = flexProp.getFlexTypeId();
        List<FlexProperty> flexProperties;
        String paramMapStr = this.reportList.getView().getPageCache().get(FLEX_PARAM);
        if (StringUtils.isNotEmpty(paramMapStr) && !StringUtils.equals(paramMapStr, "null")) {
            flexProperties = FlexEntityMetaUtils.getFlexProperties(flexType);
            flexProperties = getFilterFlex(flexProperties, paramMapStr);
        } else {
            flexProperties = allFlexPropertiesMap.get(String.valueOf(flexType));
            if (flexProperties == null) {
                flexProperties = FlexEntityMetaUtils.getFlexProperties(flexType);
                allFlexPropertiesMap.put(String.valueOf(flexType), flexProperties);
            }
        }
        return flexProperties;
    }

    /**
     * For each top-level flex column, counts all properties of its type, ignoring the page filter
     * and max size. The key is the field key, a comma and the caption; columns inside groups are
     * not visited.
     */
    public Map getFlexPropertiesSize() {
        Map<String, Integer> map = new HashMap<>();
        List<AbstractReportColumn> columnList = this.reportList.getColumns();
        for (AbstractReportColumn column : columnList) {
            if (column instanceof ReportColumn && "flex".equals(((ReportColumn) column).getFieldType())) {
                ReportColumn reportColumn = (ReportColumn) column;
                FlexProp flexProp = (FlexProp) reportColumn.getFieldProperty();
                if (flexProp == null) {
                    flexProp = (FlexProp) this.entityType.getProperty(reportColumn.getFieldKey());
                }
                int flexType = flexProp.getFlexTypeId();
                List<FlexProperty> propertyList = FlexEntityMetaUtils.getFlexProperties(flexType);
                int size = propertyList.size();
                map.put(reportColumn.getFieldKey() + "," + reportColumn.getCaption().toString(), Integer.valueOf(size));
            }
        }
        return map;
    }

    /**
     * Reads the JSON map from the page cache rather than the field. Any key isNeedSplit recorded
     * counts, even when its split flag is false.
     */
    public boolean isFlexType(String fieldKey) {
        if (this.reportList.getView().getPageCache().get("flexFieldCanSplitMap") == null) {
            return false;
        }
        Map<String, Boolean> flexFieldCanSplitMap = (Map<String, Boolean>) SerializationUtils.fromJsonString(this.reportList.getView().getPageCache().get("flexFieldCanSplitMap"), Map.class);

        if (CollectionUtils.isEmpty(flexFieldCanSplitMap)) {
            return false;
        }
        return flexFieldCanSplitMap.containsKey(fieldKey);
    }

    /**
     * The cache is keyed by flex type alone, so a second field of the same type reuses the list
     * built for the first, cut only to its own max size.
     */
    private List<FlexProperty> getFlexProperties(int flexType, String fieldKey) {
        List<FlexProperty> flexProperties = this.flexPropertiesMap.get(String.valueOf(flexType));
        if (flexProperties == null) {
            flexProperties = FlexEntityMetaUtils.getFlexProperties(flexType);
            String paramMapStr = this.reportList.getView().getPageCache().get(FLEX_PARAM);
            if (StringUtils.isNotEmpty(paramMapStr) && !StringUtils.equals(paramMapStr, "null")) {
                flexProperties = getFilterFlex(flexProperties, paramMapStr);
            }
            // Trimming happens only when there are more properties than the max size. Without a
            // user group row the first ones are kept, e.g. 10 properties with max 4 keep the first
            // 4. With a row, its visible children choose and order the properties.
            if (flexProperties.size() > this.getMaxSize(fieldKey)) {
                GridConfigurationRow row = gridConfigMap.get(fieldKey);
                if (row == null) {
                    flexProperties = flexProperties.subList(0, this.getMaxSize(fieldKey));
                } else {
                    List<FlexProperty> properties = new ArrayList<>();
                    for (GridConfigurationRow child : row.getChildren()) {
                        if (child.isHide()) {
                            continue;
                        }
                        // A child key is the parent key plus "___" followed by the property
                        // number, e.g. "f1___C" under "f1" gives "C".
                        String flexName = child.getFieldKey().substring((fieldKey + "___").length());
                        for (FlexProperty property : flexProperties) {
                            if (property.getNumber().equals(flexName)) {
                                properties.add(property);
                                break;
                            }
                        }
                    }
                    // Hidden or unmatched children are skipped, so the result can be shorter than
                    // the max size even when more properties exist.
                    if (properties.size() > this.getMaxSize(fieldKey)) {
                        flexProperties = properties.subList(0, this.getMaxSize(fieldKey));
                    } else {
                        flexProperties = properties;
                    }
                }
            }

            this.flexPropertiesMap.put(String.valueOf(flexType), flexProperties);
        } else {
            // On a cache hit, the list is cut to this field's current max size without changing
            // the cached list.
            if (flexProperties.size() > this.getMaxSize(fieldKey)) {
                flexProperties = flexProperties.subList(0, this.getMaxSize(fieldKey));
            }
        }
        return flexProperties;
    }

    /**
     * Keeps the input order and drops properties whose flex field is absent from the JSON list.
     */
    private List<FlexProperty> getFilterFlex(List<FlexProperty> flexProperties, String paramMap) {
        List<FlexProperty> filterFlexList = new ArrayList<>();
        List list = SerializationUtils.fromJsonString(paramMap, List.class);
        for (FlexProperty flexProperty : flexProperties) {
            if (list.contains(flexProperty.getFlexField())) {
                filterFlexList.add(flexProperty);
            }
        }
        return filterFlexList;
    }

    /**
     * Starts from the max-show count isNeedSplit recorded for the field (0 if none). It raises
     * that to any larger last max size on a top-level user row with the same key and never lowers
     * it. Example: recorded "5" and a row with 8 give 8.
     */
    public int getMaxSize(String fieldKey) {
        String maxSize = flexMaxSizeShowMap.get(fieldKey);
        int size = StringUtils.isEmpty(maxSize) ? 0 : Integer.parseInt(maxSize);
        // 有可能方案修改了弹性域最大显示指标数量
        List<GridConfigurationRow> gridConfigRows = reportList.getReportListProxy().getUserGridConfigRows();
        for (GridConfigurationRow row : gridConfigRows) {
            if (StringUtils.equals(row.getFieldKey(), fieldKey) && row.getLastFlexMaxSize() > size) {
                size = row.getLastFlexMaxSize();
            }
        }
        return size;
    }

    /**
     * True only for fields that isNeedSplit has seen and marked splittable.
     */
    public boolean isNeedSplit(String fieldKey) {
        return this.flexFieldCanSplitMap.containsKey(fieldKey) && this.flexFieldCanSplitMap.get(fieldKey);
    }

    /**
     * Filled by isNeedSplit for splittable columns; getMaxSize reads it.
     */
    private Map<String, String> flexMaxSizeShowMap = new HashMap<>();
    private Map<String, Boolean> isDefaultSplitMap = new HashMap<>();
    /**
     * Every non-hidden flex column isNeedSplit examined, with whether it may be split; it is
     * mirrored in the page cache.
     */
    private Map<String, Boolean> flexFieldCanSplitMap = new HashMap<>();

    /**
     * Hidden columns return false before anything is recorded. Only a FlexReportColumn can be
     * splittable, and the system property is_need_close_all_splitcolumn set to "true" turns
     * splitting off everywhere. It splits when the column can split and the user setting is 1, or
     * the setting is -1 or missing and the column splits by default. Example: can split, no
     * default split, setting -1 gives false.
     */
    private boolean isNeedSplit(ReportColumn column, Map<String, Integer> gridConfigRowMap) {

        if (column.isHide()) {
            return false;
        }

        Boolean canSplit = Boolean.valueOf(false);
        String flexMaxShow = "40";
        Boolean defaultSplit = false;

        Boolean closeAllSplitColumn = Boolean.parseBoolean(System.getProperty("is_need_close_all_splitcolumn", "false"));
        if (closeAllSplitColumn) {
            canSplit = Boolean.valueOf(false);
        }

        if (column instanceof FlexReportColumn) {
            FlexReportColumn flexReportColumn = (FlexReportColumn) column;
            canSplit = Boolean.valueOf(!closeAllSplitColumn && flexReportColumn.isNeedSplit());
            if (canSplit.booleanValue()) {
                flexMaxShow = flexReportColumn.getFlexMaxShow();
                defaultSplit = Boolean.valueOf(flexReportColumn.isDefaultSplit());
                flexMaxSizeShowMap.put(column.getFieldKey(), flexMaxShow);
                isDefaultSplitMap.put(column.getFieldKey(), defaultSplit);

                // Whole maps are re-serialised on each call, so the page cache holds every
                // splittable column seen so far.
                reportList.getView().getPageCache().put("flexMaxSizeShowMap", SerializationUtils.toJsonString((Object) flexMaxSizeShowMap));
                reportList.getView().getPageCache().put("isDefaultSplitMap", SerializationUtils.toJsonString((Object) isDefaultSplitMap));
            }
        }
        flexFieldCanSplitMap.put(column.getFieldKey(), canSplit);
        // Written for every non-hidden column, splittable or not; isFlexType reads this map.
        reportList.getView().getPageCache().put("flexFieldKeys", SerializationUtils.toJsonString(this.flexFieldList));
        reportList.getView().getPageCache().put("flexFieldCanSplitMap", SerializationUtils.toJsonString((Object) flexFieldCanSplitMap));
        Integer flag = Integer.valueOf(-1);
        if (!CollectionUtils.isEmpty((Map<?, ?>) gridConfigRowMap)) {
            flag = (gridConfigRowMap.get(column.getFieldKey()));
        }
        Integer flexSplit = flag == null ? Integer.valueOf(-1) : flag;
        if (canSplit.booleanValue() && flexSplit.intValue() == 1 || canSplit.booleanValue() && defaultSplit.booleanValue() && flexSplit.intValue() == -1) {
            return true;
        }

        return false;
    }

    /**
     * Maps top-level rows only, from field key to flex-split value; the first row wins on
     * duplicate keys, and the map is empty when there are no rows.
     */
    private Map<String, Integer> getGridConfigRowMap() {
        List<GridConfigurationRow> gridConfigRows = reportList.getReportListProxy().getUserGridConfigRows();
        Map<String, Integer> map = new HashMap<>();

        if (!CollectionUtils.isEmpty(gridConfigRows)) {
            map = gridConfigRows.stream().collect(Collectors.toMap(GridConfigurationRow::getFieldKey, GridConfigurationRow::getFlexSplit, (o, o2) -> o));
        }
        return map;
    }

}
