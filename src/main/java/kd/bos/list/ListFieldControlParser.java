/*
 * Builds the column maps that a bill list sends to the client, reading columns, groups, saved user
 * settings, the grid key and the entity type from the BillListColumnParser it is given.
 * getBackListColumns attaches each visible column's saved user settings and header data, then
 * walks the columns in order. It emits a top-level column as itself and a grouped column as its
 * topmost group, with each group emitted once, and then numbers the maps by seq.
 * createFactorySetColumnSetting walks the configured columns in a similar way after clearing their
 * user settings. A function passed in by the caller turns each kept column or group into maps, and
 * createSortSetting uses this to collect sort keys.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

/**
 * 
 * 列表字段处理类，为IContainer提供配置IListColumnConfig等对象，做一些解耦。
 * 
 */
class ListFieldControlParser {

    /**
     * Key under which a saved user column entry holds its list field key;
     * setBackListColumnByUserConfig matches on it, ignoring case.
     */
    private static final String LIST_FIELD_KEY = "listFieldKey";

    /**
     * Source of visible and configured columns, saved settings, the group map, the grid key and
     * the entity type; every method here reads from it.
     */
    private BillListColumnParser billListColumnParser;

    /**
     *
     * 说明: 说明:拖拽列\自适应列 <br>
     */
    private FlexListColumnDecorater flexListColumnDecorater;

    ListFieldControlParser(BillListColumnParser billListColumnParser,
        FlexListColumnDecorater flexListColumnDecorater) {
        super();
        this.billListColumnParser = billListColumnParser;
        this.flexListColumnDecorater = flexListColumnDecorater;
    }

    /**
     * Returns one map per top-level column or topmost group, in the order the columns first
     * appear. listColumns is used twice: to pick the visible columns, and later to supply widths
     * through its "k" and "w" entries. User settings and header data are set on every visible
     * column before any map is built.
     */
    List<Map<String, Object>> getBackListColumns(List<Map<String, Object>> listColumns) {
        // 获取可见列
        List<IListColumn> finalValidListColumns = billListColumnParser.getListGridViewColumns(listColumns);

        // 获取编辑过后数据
        List<Map<String, Object>> thisListFieldsControlColumns =
            billListColumnParser.getListFieldsControlColumns();

        // 首个循环为了给可见列合并最终数据
        for (IListColumn listColumn : finalValidListColumns) {
            // Only a column with a matching entry is changed; a column without one keeps whatever
            // settings it already held.
            setBackListColumnByUserConfig(listColumn, thisListFieldsControlColumns);
        }

        // containerItems转换后到前端界面数据
        List<Map<String, Object>> backListColumns = new ArrayList<>();

        // 处理后的可见列对象转换为最终传递给前端的数据格式
        Consumer<Control> consumer = push -> {

            // The group check comes first, so a control that is both a group config and a column
            // config is handled as a group.
            if (push instanceof IListColumnGroupConfig) {
                IListColumnGroupConfig listColumnGroupConfig = (IListColumnGroupConfig)push;

                // 拖拽列\自适应列
                if (listColumnGroupConfig instanceof Container) {
                    // For a container, flex dimensions are set on each of its items rather than on
                    // the container itself.
                    flexListColumnDecorater.setFlexListColumnFlexDimensions(
                        ((Container)listColumnGroupConfig).getItems());
                }
                // 直接父容器是dimensionPanel的列，例如ListFlexField列，本身也是拖拽列、自适应列
                else {
                    flexListColumnDecorater.setFlexListColumnFlexDimensions(listColumnGroupConfig);
                }

                // 获取map并添加到返回值列表里
                backListColumns
                    .add(listColumnGroupConfig.getListColumnConfigMap((MainEntityType)billListColumnParser
                        .getEntityType()));
            } else if (push instanceof IListColumnConfig) {
                IListColumnConfig listColumnConfig = (IListColumnConfig)push;

                // 获取列表字段key
                String listFieldKey = ListColumnGroupConfigUtil.getListFieldKey(listColumnConfig);

                // Every entry whose "k" matches the field key (dots as underscores, as the client
                // sends it), ignoring case, overwrites the width with its "w", so the last match
                // wins. Only IListColumn instances take the width.
                for (Map<String, Object> columnSetting : listColumns) {
                    // Example: the field key a.b matches a client key of a_b or A_B.
                    if (columnSetting.get("k").toString().equalsIgnoreCase(listFieldKey.replace('.', '_'))) {
                        if (listColumnConfig instanceof IListColumn) {
                            ((IListColumn)listColumnConfig).setWidth(new LocaleString(columnSetting.get("w").toString()));
                        }
                    }
                }
                // 获取map并添加到返回值列表里
                backListColumns
                    .add(listColumnConfig.getListColumnConfigMap((MainEntityType)billListColumnParser.getEntityType()));
            }
        };

        // Header data is set even on grouped columns, which reach the output only through their
        // group's map.
        for (IListColumn listColumn : finalValidListColumns) {
            setListColumnHeaderField(listColumn);
        }

        // The consumer appends to backListColumns, so the output order is the order in which
        // columns and top groups are emitted during this walk.
        iteratorOrderListColumns(finalValidListColumns, consumer);

        // seq is set from the final output order and overwrites any seq already in a map; three
        // maps get 0, 1 and 2.
        int seq = 0;
        for (Map<String, Object> map : backListColumns) {
            map.put("seq", seq++);
        }

        return backListColumns;
    }

    /**
    *
    * 说明: 说明: 按顺序迭代可见列 <br>
    *
    * @param listColumns
    * @param consumer
    *
    */
    private void iteratorOrderListColumns(List<IListColumn> listColumns, Consumer<Control> consumer) {

        // 已处理过的IListColumnGroupConfig的key集合
        Set<String> topListColumnGroupColumnsSet = new HashSet<>(16);

        // The set records each top group already emitted, so a group with several visible columns
        // appears once. Top-level columns are not deduplicated.
        for (IListColumn iListColumn : listColumns) {
            // A non-empty parent key other than the grid key, compared ignoring case, means the column
            // belongs to a group. The walk then emits that group's topmost ancestor in its place.
            if (!StringUtils.isEmpty(iListColumn.getParentViewKey())
                && !billListColumnParser.getListGridViewKey().equalsIgnoreCase(iListColumn.getParentViewKey())) {

                // 最上层的IListColumnGroup的，是最终需要处理的对象
                findTopListColumn(topListColumnGroupColumnsSet, iListColumn.getParentViewKey(), consumer);
            } else {

                // This test is the exact negation of the outer one, so every column that reaches
                // this branch is emitted.
                if (StringUtils.isEmpty(iListColumn.getParentViewKey()) || billListColumnParser.getListGridViewKey()
                    .equalsIgnoreCase(iListColumn.getParentViewKey())) {
                    // 最上层列，直接返回
                    consumer.accept((Control)iListColumn);
                }
            }

        }
    }

    /**
    *
    * 说明: 说明: 查询最上层IListColumn <br>
    *
    * @param topListColumnGroupColumnsSet 已处理的上层IListColumnGroup集合
    * @param parentControlKey 当前实体的父容器控件key
    * @param consumer 最上层IListColumnGroup，调用IListColumnGroupConfig的方法
    *
    */
    private void findTopListColumn(Set<String> topListColumnGroupColumnsSet, String parentControlKey,
        Consumer<Control> consumer) {
        // Climbs parent view keys through the group map until it reaches a group whose parent is
        // the grid key, ignoring case. Example: a column in G2, whose parent G1 sits on the grid,
        // recurses from G2 to G1, and G1 is emitted.
        ListColumnGroup listColumnGroup =
            billListColumnParser.getListColumnGroupMap().get(parentControlKey);

        // A key not found in the group map ends the climb, and nothing is emitted for that column.
        if (listColumnGroup != null) {

            if (billListColumnParser.getListGridViewKey().equalsIgnoreCase(listColumnGroup.getParentViewKey())) {
                // add returns false for a group already emitted, so a later column of the same
                // group adds nothing.
                if (topListColumnGroupColumnsSet.add(listColumnGroup.getKey())) {
                    consumer.accept(listColumnGroup);
                }

                // 递归自身parentViewKey
            } else {
                findTopListColumn(topListColumnGroupColumnsSet, listColumnGroup.getParentViewKey(), consumer);
            }
        }
    }

    /**
     *
     * 说明: 说明:按列表字段key匹配用户配置并设置到列上 <br>
     *
     * @param backListColumn 列
     * @param listFieldsControlColumns 用户配置的列
     */
    private void setBackListColumnByUserConfig(IListColumn backListColumn,
        List<Map<String, Object>> listFieldsControlColumns) {
        // A null field key matches no entry. Comparison ignores case, and the break applies only
        // the first matching entry.
        String listFieldKey = ListColumnGroupConfigUtil.getListFieldKey(backListColumn);
        for (Map<String, Object> listColumn : listFieldsControlColumns) {
            if (listFieldKey != null && listColumn.get(LIST_FIELD_KEY) != null && listFieldKey
                .equalsIgnoreCase(listColumn.get(LIST_FIELD_KEY).toString())) {
                backListColumn.setUserConfigColumnSettings(listColumn);
                break;
            }
        }

    }

    /**
     *
     * 说明: 说明: 创建包含源数据所有key的sortSetting <br>
     *
     * @param entityType 创建的实体类型
     * @return 创建的sortSetting
     */
    List<String> createSortSetting(MainEntityType entityType) {

        // Each kept column or group contributes its whole getSortSetting list, and only each
        // entry's "k" value is kept, in order. Like createFactorySetColumnSetting, this clears
        // user settings on every configured column.
        List<Map<String, Object>> factorySetColumnSetting = createFactorySetColumnSetting(t -> {
            List<Map<String, Object>> columnSortSetting = new ArrayList<>(10);
            columnSortSetting.addAll(t.getSortSetting(entityType));
            return columnSortSetting;
        });

        List<String> sortSetting = new ArrayList<>(factorySetColumnSetting.size());

        for (Map<String, Object> factorySetColumn : factorySetColumnSetting) {
            sortSetting.add(factorySetColumn.get("k").toString());
        }

        return sortSetting;

    }

    List<Map<String, Object>> createFactorySetColumnSetting() {

        // Each kept column or group contributes exactly one map, its factory config setting.
        return createFactorySetColumnSetting(t -> {
            List<Map<String, Object>> factorySetColumnListMap = new ArrayList<>(10);
            factorySetColumnListMap.add(t.getFactoryConfigColumnSetting());
            return factorySetColumnListMap;
        });

    }

    /**
     * Walks all configured columns, not only the visible ones, and concatenates doFunction's
     * results for each kept top-level column, topmost group or merge column. factorySetColumnKeys
     * holds both list field keys and control keys, so a group or merge column with several
     * children is applied once.
     */
    List<Map<String, Object>>
        createFactorySetColumnSetting(Function<IListColumnConfig, List<Map<String, Object>>> doFunction) {
        List<IListColumn> factorySetColumns = billListColumnParser.getConfigListColumns();

        List<Map<String, Object>> factorySetColumnListMap = new ArrayList<>(10);
        List<String> factorySetColumnKeys = new ArrayList<>();
        String parentViewKey = billListColumnParser.getListGridViewKey();

        HashMap<String, ListColumnGroup> listColumnGroupMap =
            billListColumnParser.getListColumnGroupMap();

        for (IListColumn factorySetColumn : factorySetColumns) {
            // Clears saved settings on the shared column objects so that factory defaults come
            // out; getBackListColumns later sets them again only on columns that have a matching
            // user entry.
            factorySetColumn.setUserConfigColumnSettings(null);

            // 首先接受IListColumn的可见列
            if (!factorySetColumnKeys.contains(factorySetColumn.getListFieldKey())
                && factorySetColumn.getSeqColType() != SeqColumnType.EntitySeq
                && (StringUtils.isEmpty(factorySetColumn.getParentViewKey())
                    || parentViewKey.equalsIgnoreCase(factorySetColumn.getParentViewKey()))) {
                // This branch keeps a top-level column once per list field key. Entity-seq columns
                // and columns whose parent key points elsewhere fall through to the next branches.
                factorySetColumnKeys.add(factorySetColumn.getListFieldKey());

                // 给列参数填充元信息
                setListColumnHeaderField(factorySetColumn);
                factorySetColumnListMap.addAll(doFunction.apply(factorySetColumn));

            }
            // 最上层的ListColumnGroup转换后入结果列表
            else if (factorySetColumn.getParent() instanceof ListColumnGroup) {
                // The column is replaced by its topmost group, which is kept only when its parent
                // key is blank or equals the grid key; this equality test is case-sensitive,
                // unlike the column tests.
                ListColumnGroup listColumnGroup = (ListColumnGroup)factorySetColumn.getParent();

                ListColumnGroup findedTopListColumnGroup = billListColumnParser
                    .findTopListColumnGroup(listColumnGroup, listColumnGroupMap);

                if (!factorySetColumnKeys.contains(findedTopListColumnGroup.getKey())
                    && (parentViewKey.equals(findedTopListColumnGroup.getParentViewKey())
                        || StringUtils.isBlank(findedTopListColumnGroup.getParentViewKey()))) {
                    factorySetColumnKeys.add(findedTopListColumnGroup.getKey());
                    factorySetColumnListMap.addAll(doFunction.apply(findedTopListColumnGroup));
                }
            }

            // 如果父容器为合并列，则将父容器放入结果列表
            else if (!factorySetColumnKeys.contains(factorySetColumn.getParent().getKey())
                && factorySetColumn.getParent() instanceof MergeListColumn
                && (parentViewKey.equals(((MergeListColumn)factorySetColumn.getParent()).getParentViewKey())
                    || StringUtils
                        .isBlank(((MergeListColumn)factorySetColumn.getParent()).getParentViewKey()))) {

                // The merge column is kept only when its parent key is blank or equals the grid
                // key, and it is added under its control key.
                factorySetColumnKeys.add(factorySetColumn.getParent().getKey());
                factorySetColumnListMap
                    .addAll(doFunction.apply((MergeListColumn)factorySetColumn.getParent()));
            } else if (factorySetColumn.getSeqColType() != SeqColumnType.EntitySeq && !factorySetColumnKeys
                .contains(((Control)factorySetColumn).getKey())
                && (StringUtils.isEmpty(factorySetColumn.getParentViewKey())
                    || parentViewKey.equalsIgnoreCase(factorySetColumn.getParentViewKey()))) {
                // A top-level column whose list field key is already taken can still be kept here
                // under its control key. Example: columns c1 and c2 both use field f, so c1 enters
                // through the first branch and c2 through this one.
                factorySetColumnKeys.add(((Control)factorySetColumn).getKey());
                factorySetColumnListMap.addAll(doFunction.apply(factorySetColumn));
            }
        }
        return factorySetColumnListMap;
    }

    /**
     *
     * 说明: 说明: 设置表头属性 <br>
     *
     * @param backListColumn the value of back list column
     */

    private void setListColumnHeaderField(IListColumn backListColumn) {

        // A query entity type or an entity-seq column is always a header field. Otherwise, a field
        // whose property parent is an EntryType is not a header field, and that parent's name and
        // display name fill in the entity data. If no filter field is found, the column is left
        // unchanged.
        FilterField filterField =
            FilterField.create((MainEntityType)billListColumnParser.getEntityType(),
                backListColumn.getListFieldKey());

        if (billListColumnParser.getEntityType() instanceof QueryEntityType) {
            backListColumn.setHeaderField(true);
        } else if (backListColumn.getSeqColType() == SeqColumnType.EntitySeq) {
            backListColumn.setHeaderField(true);
        }else if (filterField != null) {
            backListColumn.setHeaderField(!(filterField.getSrcFieldProp().getParent() instanceof EntryType));
            backListColumn.setEntityName(filterField.getSrcFieldProp().getParent().getName());
            backListColumn.setEntityCaption(filterField.getSrcFieldProp().getParent().getDisplayName());
        }

    }

}
