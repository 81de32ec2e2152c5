package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.form.control.Control;

/**
 * Works out which of a list grid's designed columns are shown, in which order and with which user
 * settings: the columns of the entities the list shows, without black-listed fields, ordered and
 * overlaid by the user's column settings.
 */
public class BillListColumnParser {

    private static final String LIST_FIELD_KEY = "listFieldKey";

    private static final String SEQ = "seq";

    private static final String WIDTH = "width";

    private final String listGridViewKey;

    private final List<IListColumn> listColumns;

    private final List<ListColumnGroup> listColumnGroups;

    private final HashMap<String, ListColumnGroup> listColumnGroupMap = new HashMap<>();

    private List<Map<String, Object>> listFieldsControlColumns = new ArrayList<>();

    private ListGridView listGridView;

    private List<EntryEntityDto> detailGridEntityEntryEntities = new ArrayList<>();

    private EntityType entityType;

    private boolean includeParent;

    private List<EntryEntityDto> selectedEntryEntityDtos = new ArrayList<>();

    private List<String> blackFields = new ArrayList<>();

    private boolean detailEntry;

    private List<IListColumn> showListColumns;

    /**
     * @param listGridViewKey the key of the list grid
     * @param listColumns the grid's designed columns, nested ones included, in design order
     * @param listColumnGroups the grid's column groups
     */
    public BillListColumnParser(String listGridViewKey, List<IListColumn> listColumns,
            List<ListColumnGroup> listColumnGroups) {
        this.listGridViewKey = listGridViewKey == null ? "" : listGridViewKey;
        this.listColumns = listColumns != null ? listColumns : new ArrayList<>();
        this.listColumnGroups = listColumnGroups != null ? listColumnGroups : new ArrayList<>();
        for (ListColumnGroup group : this.listColumnGroups) {
            listColumnGroupMap.put(group.getKey(), group);
        }
    }

    public String getListGridViewKey() {
        return listGridViewKey;
    }

    /**
     * The column groups by key.
     */
    public HashMap<String, ListColumnGroup> getListColumnGroupMap() {
        return listColumnGroupMap;
    }

    /**
     * The outermost group that contains the group (the group itself when it sits in the grid).
     */
    public ListColumnGroup findTopListColumnGroup(ListColumnGroup listColumnGroup,
            HashMap<String, ListColumnGroup> groupMap) {
        ListColumnGroup current = listColumnGroup;
        Set<String> seen = new HashSet<>();
        while (current != null && seen.add(current.getKey())) {
            ListColumnGroup parent = groupMap.get(current.getParentViewKey());
            if (parent == null) {
                return current;
            }
            current = parent;
        }
        return current;
    }

    /**
     * The user's column settings (maps with listFieldKey, visible, fixed ...), in the user's order.
     */
    public List<Map<String, Object>> getListFieldsControlColumns() {
        return listFieldsControlColumns;
    }

    public void setListFieldsControlColumns(List<Map<String, Object>> listFieldsControlColumns) {
        this.listFieldsControlColumns = listFieldsControlColumns != null ? listFieldsControlColumns
                : new ArrayList<>();
    }

    public ListGridView getListGridView() {
        return listGridView;
    }

    public void setListGridView(ListGridView listGridView) {
        this.listGridView = listGridView;
    }

    public void setDetailGridEntityEntryEntities(List<EntryEntityDto> detailGridEntityEntryEntities) {
        this.detailGridEntityEntryEntities = detailGridEntityEntryEntities != null ? detailGridEntityEntryEntities
                : new ArrayList<>();
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public void setIncludeParent(boolean includeParent) {
        this.includeParent = includeParent;
    }

    public void setSelectedEntryEntityDtos(List<EntryEntityDto> selectedEntryEntityDtos) {
        this.selectedEntryEntityDtos = selectedEntryEntityDtos != null ? selectedEntryEntityDtos : new ArrayList<>();
    }

    public void setBlackFields(List<String> blackFields) {
        this.blackFields = blackFields != null ? blackFields : new ArrayList<>();
    }

    /**
     * Hands the list's compare types per field to the groups that sit directly in the grid; they
     * pass them on to their columns.
     */
    public void setFieldCompareTypeMap(Map<String, List<CompareType>> fieldCompareTypeMap) {
        for (ListColumnGroup group : listColumnGroups) {
            if (StringUtils.isBlank(group.getParentViewKey())
                    || listGridViewKey.equalsIgnoreCase(group.getParentViewKey())) {
                group.setFieldCompareTypeMap(fieldCompareTypeMap);
            }
        }
    }

    public void setDetailEntry(boolean detailEntry) {
        this.detailEntry = detailEntry;
    }

    /**
     * The designed columns, in design order.
     */
    public List<IListColumn> getConfigListColumns() {
        return new ArrayList<>(listColumns);
    }

    /**
     * The designed columns of the entities the list shows (the main entity and the selected
     * entries; in detail-entry mode also the detail grid's entries), without black-listed fields.
     */
    public List<IListColumn> getEntryListColumns() {
        Set<String> entities = getShownEntities();
        List<IListColumn> result = new ArrayList<>();
        for (IListColumn column : listColumns) {
            String listFieldKey = column.getListFieldKey();
            if (listFieldKey != null && blackFields.contains(listFieldKey.split("\\.")[0])) {
                continue;
            }
            String entityKey = getEntityKey(column);
            if (entityKey == null || entities.isEmpty() || containsIgnoreCase(entities, entityKey)) {
                result.add(column);
            }
        }
        return result;
    }

    /**
     * The list field keys of {@link #getEntryListColumns()}.
     */
    public List<String> getListColumnKeys() {
        List<String> keys = new ArrayList<>();
        for (IListColumn column : getEntryListColumns()) {
            if (column.getListFieldKey() != null) {
                keys.add(column.getListFieldKey());
            }
        }
        return keys;
    }

    /**
     * The grid's columns in display order: first as the client lists them (maps with "k", the
     * dataIndex or list field key), then the rest in design order with the user's columns moved to
     * the places their settings give. Every column gets its user settings and width.
     */
    public List<IListColumn> getListGridViewColumns(List<Map<String, Object>> clientColumns) {
        List<IListColumn> entryColumns = getEntryListColumns();
        Map<String, IListColumn> byKey = new LinkedHashMap<>();
        for (IListColumn column : entryColumns) {
            String key = keyOf(column);
            byKey.put(key.isEmpty() ? "\0" + byKey.size() : normalize(key), column);
        }
        List<IListColumn> ordered = new ArrayList<>(entryColumns.size());
        if (clientColumns != null) {
            for (Map<String, Object> clientColumn : clientColumns) {
                Object k = clientColumn.get("k");
                IListColumn column = k == null ? null : byKey.remove(normalize(k.toString()));
                if (column != null) {
                    ordered.add(column);
                }
            }
        }
        // the user's columns go to the places their settings give ("seq"), in the settings' order
        List<Object[]> placed = new ArrayList<>();
        for (Map<String, Object> setting : listFieldsControlColumns) {
            Object k = setting.get(LIST_FIELD_KEY);
            IListColumn column = k == null ? null : byKey.remove(normalize(k.toString()));
            if (column != null) {
                Object seq = setting.get(SEQ);
                placed.add(new Object[] {seq == null ? Integer.MAX_VALUE : Integer.parseInt(seq.toString()), column});
            }
        }
        placed.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
        ordered.addAll(byKey.values());
        for (Object[] place : placed) {
            ordered.add(Math.min((Integer) place[0], ordered.size()), (IListColumn) place[1]);
        }
        for (IListColumn column : ordered) {
            Map<String, Object> setting = findUserSetting(column);
            column.setUserConfigColumnSettings(setting);
            if (setting != null && setting.get(WIDTH) != null) {
                column.setWidth(new LocaleString(setting.get(WIDTH).toString()));
            }
        }
        return ordered;
    }

    /**
     * The grid's top-level items in display order, as the grid is to hold them: columns that sit
     * directly in the grid, and each top-level column group at the position of its first column.
     * The user's hidden columns are kept (the client hides them); fields are removed only by the
     * black list. Other controls of the grid stay at the end.
     */
    public List<Control> getPermListColumns() {
        List<IListColumn> columns = getListGridViewColumns(new ArrayList<>(0));
        List<Control> controls = new ArrayList<>();
        Set<String> addedGroups = new HashSet<>();
        for (IListColumn column : columns) {
            String parentViewKey = column.getParentViewKey();
            if (StringUtils.isBlank(parentViewKey) || listGridViewKey.equalsIgnoreCase(parentViewKey)) {
                if (column instanceof Control) {
                    controls.add((Control) column);
                }
                continue;
            }
            ListColumnGroup group = listColumnGroupMap.get(parentViewKey);
            if (group != null) {
                ListColumnGroup topGroup = findTopListColumnGroup(group, listColumnGroupMap);
                if (topGroup != null && addedGroups.add(topGroup.getKey())) {
                    controls.add(topGroup);
                }
            }
        }
        if (listGridView != null) {
            for (Control item : listGridView.getItems()) {
                if (!(item instanceof IListColumn) && !(item instanceof ListColumnGroup) && !controls.contains(item)) {
                    controls.add(item);
                }
            }
        }
        showListColumns = filterShown(columns);
        return controls;
    }

    /**
     * The columns the user sees, as computed by the last {@link #getPermListColumns()}.
     */
    public List<IListColumn> getShowListColumns() {
        if (showListColumns == null) {
            getPermListColumns();
        }
        return showListColumns;
    }

    /**
     * Computes and returns the columns the user sees.
     */
    public List<IListColumn> parseShowListColumns() {
        getPermListColumns();
        return showListColumns;
    }

    private static List<IListColumn> filterShown(List<IListColumn> columns) {
        List<IListColumn> shown = new ArrayList<>();
        for (IListColumn column : columns) {
            boolean invisible = column instanceof Control && ((Control) column).isInvisible();
            if (!invisible && column.getUserVisible() != 0) {
                shown.add(column);
            }
        }
        return shown;
    }

    private Map<String, Object> findUserSetting(IListColumn column) {
        String key = ListColumnGroupConfigUtil.getListFieldKey(column);
        if (key == null) {
            return null;
        }
        for (Map<String, Object> setting : listFieldsControlColumns) {
            Object settingKey = setting.get(LIST_FIELD_KEY);
            if (settingKey != null && key.equalsIgnoreCase(settingKey.toString())) {
                return setting;
            }
        }
        return null;
    }

    /**
     * The entities whose columns are shown; empty (all columns) when no entry is selected.
     */
    private Set<String> getShownEntities() {
        Set<String> entities = new HashSet<>();
        boolean entrySelected = false;
        for (EntryEntityDto dto : selectedEntryEntityDtos) {
            entities.add(dto.getKey());
            if (entityType == null || !entityType.getName().equalsIgnoreCase(dto.getKey())) {
                entrySelected = true;
            }
        }
        if (!entrySelected) {
            return new HashSet<>();
        }
        if (entityType != null) {
            entities.add(entityType.getName());
        }
        if (detailEntry || includeParent) {
            for (EntryEntityDto dto : detailGridEntityEntryEntities) {
                entities.add(dto.getKey());
            }
        }
        return entities;
    }

    private String getEntityKey(IListColumn column) {
        if (!(entityType instanceof MainEntityType) || StringUtils.isBlank(column.getListFieldKey())) {
            return null;
        }
        FilterField filterField = FilterField.create((MainEntityType) entityType, column.getListFieldKey());
        return filterField == null ? null : filterField.getEntityKey();
    }

    private static boolean containsIgnoreCase(Set<String> values, String value) {
        for (String v : values) {
            if (v != null && v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(IListColumn column) {
        String key = ListColumnGroupConfigUtil.getListFieldKey(column);
        return key == null ? "" : key;
    }

    private static String normalize(String key) {
        return key.replace('.', '_').toLowerCase();
    }
}
