package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.ComboProp;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.model.NlpAnalysisHttpRequest;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.mservice.nlp.NlpAnalysisService;

/**
 * Helpers shared by the list and filter controls: column visibility, combo and decimal editors,
 * the columns a list grid holds and the entries those columns read.
 */
public final class ViewCommonUtil {

    /**
     * Visibility bit of the normal list ("default").
     */
    private static final int VISIBLE_DEFAULT = 1;

    /**
     * Visibility bit of the lookup (F7) list ("lookup").
     */
    private static final int VISIBLE_LOOKUP = 2;

    private static final String EDITOR = "editor";

    private ViewCommonUtil() {
    }

    /**
     * Whether a column with the given visibility bits shows: in a lookup list the "lookup" bit
     * counts, otherwise the "default" bit.
     */
    public static boolean getListColumnVisible(boolean isListShowParameter, boolean isLookUp, int visible) {
        if (isLookUp) {
            return (visible & VISIBLE_LOOKUP) == VISIBLE_LOOKUP;
        }
        return (visible & VISIBLE_DEFAULT) == VISIBLE_DEFAULT;
    }

    /**
     * The combo store sent to the client: one mutable row [value, caption, image] per item. Show
     * style 0 sends the caption only, 1 the image only, 2 both.
     */
    public static List<List<Object>> getStore(int showStyle, List<ValueMapItem> valueMapItems) {
        List<List<Object>> store = new ArrayList<>();
        if (valueMapItems == null) {
            return store;
        }
        for (ValueMapItem item : valueMapItems) {
            List<Object> row = new ArrayList<>(3);
            row.add(item.getValue());
            row.add(showStyle == 1 || item.getName() == null ? "" : item.getName().toString());
            row.add(showStyle == 0 || item.getImageKey() == null ? "" : item.getImageKey());
            store.add(row);
        }
        return store;
    }

    /**
     * Puts the combo store of the field into the editor, using the combo column's show style.
     */
    public static void setComboListColumnEditor(IListColumn col, ComboProp comboProp, Map<String, Object> editor,
            IDataEntityProperty srcFieldProp) {
        int showStyle = col instanceof ComboListColumn ? ((ComboListColumn) col).getShowStyle() : 0;
        setComboListColumnEditor(showStyle, comboProp, editor, srcFieldProp);
    }

    /**
     * Puts the combo store ("st") and the show style of the field into the editor.
     */
    public static void setComboListColumnEditor(int showStyle, ComboProp comboProp, Map<String, Object> editor,
            IDataEntityProperty srcFieldProp) {
        if (editor == null || comboProp == null) {
            return;
        }
        editor.put("st", getStore(showStyle, comboProp.getComboItems()));
        editor.put("showStyle", showStyle);
    }

    /**
     * Writes the decimal column's display settings into the column's editor: mask, display format,
     * whether zero is shown and whether trailing zeros of the scale are hidden.
     */
    public static void setDecimalColumnEditor(IListColumn col, IDataEntityProperty fieldProp, Map<String, Object> column) {
        Map<String, Object> editor = getEditor(column);
        if (col instanceof DecimalListColumn) {
            DecimalListColumn decimalColumn = (DecimalListColumn) col;
            if (StringUtils.isNotBlank(decimalColumn.getMask())) {
                editor.put("mask", decimalColumn.getMask());
            }
            if (StringUtils.isNotBlank(decimalColumn.getDisplayFormatString())) {
                editor.put("fmt", decimalColumn.getDisplayFormatString());
            }
            editor.put("zs", decimalColumn.isZeroShow());
            editor.put("nz", decimalColumn.isNoDisplayScaleZero());
        } else if (col instanceof MergeListColumn) {
            editor.put("nz", ((MergeListColumn) col).isNoDisplayScaleZero());
        }
    }

    /**
     * Copies the number format of the column's field (precision "pc" and the related keys the
     * number format provider computed) into the editor.
     */
    public static void createDecimalEditor(Map<String, Object> column, Map<String, Object> editor,
            Map<String, Map<String, Object>> decimalFieldMap) {
        if (column == null || editor == null || decimalFieldMap == null || decimalFieldMap.isEmpty()) {
            return;
        }
        Object dataIndex = column.get("dataIndex");
        if (dataIndex == null) {
            return;
        }
        String key = dataIndex.toString();
        Map<String, Object> format = decimalFieldMap.get(key);
        if (format == null) {
            format = decimalFieldMap.get(key.replace('_', '.'));
        }
        if (format != null) {
            editor.putAll(format);
        }
    }

    /**
     * Whether any of the filter rows carries a compare type, i.e. the rows are scheme filter rows.
     */
    public static boolean checkCompare(List<Map<String, List<Object>>> filter) {
        if (filter == null) {
            return false;
        }
        for (Map<String, List<Object>> row : filter) {
            List<Object> compare = row.get("Compare");
            if (compare != null && !compare.isEmpty() && compare.get(0) != null
                    && StringUtils.isNotBlank(compare.get(0).toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether natural-language search is offered for the form: the NLP analysis service is set up
     * for it.
     */
    public static boolean checkOpenNlp(String entityNumber) {
        return NlpAnalysisService.isConfigured(entityNumber);
    }

    /**
     * Analyses a natural-language search of the form into filter JSON (NlpAnalysisHttpResponse)
     * through the NLP analysis service; the request carries the sentence.
     */
    public static String analysisSearch2Sql(String formId, String searchContent) {
        NlpAnalysisHttpRequest request = new NlpAnalysisHttpRequest();
        request.setSearchContent(searchContent);
        return NlpAnalysisService.analyse(formId, SerializationUtils.toJsonString(request));
    }

    /**
     * The columns the bill list's grid holds, collected through nested column groups: every
     * column (merge and dynamic text columns also in their own lists) and the column groups.
     */
    public static BeforeCreateListColumnsArgs createBeforeCreateListColumnArgs(BillList billList) {
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(billList);
        for (Control item : billList.getItems()) {
            if (item instanceof ListGridView && !(item instanceof QingView)) {
                collectColumns((Container) item, args, item.getKey());
                break;
            }
        }
        return args;
    }

    /**
     * Collects the columns of a container; a column or group without a parent view key gets the
     * key of the container it sits in.
     */
    private static void collectColumns(Container container, BeforeCreateListColumnsArgs args, String containerKey) {
        for (Control item : container.getItems()) {
            if (item instanceof ListColumnGroup) {
                ListColumnGroup group = (ListColumnGroup) item;
                if (StringUtils.isBlank(group.getParentViewKey())) {
                    group.setParentViewKey(containerKey);
                }
                args.getListGroupColumns().add(group);
                collectColumns(group, args, group.getKey());
                continue;
            }
            if (!(item instanceof IListColumn)) {
                continue;
            }
            IListColumn column = (IListColumn) item;
            if (StringUtils.isBlank(column.getParentViewKey())) {
                column.setParentViewKey(containerKey);
            }
            args.getListColumns().add(column);
            if (item instanceof MergeListColumn) {
                args.getMergeListColumns().add(column);
            } else if (item instanceof DynamicTextListColumn) {
                args.getDynamicTextListColumns().add(column);
            }
        }
    }

    /**
     * The entities the list columns read (the main entity and the entries their fields belong
     * to), in column order without duplicates.
     */
    public static List<EntryEntityDto> getValidEntryListByListColumn(EntityType entityType,
            List<IListColumn> listColumns) {
        List<String> fieldKeys = new ArrayList<>();
        if (listColumns != null) {
            for (IListColumn listColumn : listColumns) {
                fieldKeys.add(listColumn.getListFieldKey());
            }
        }
        return getValidEntryList(entityType, fieldKeys);
    }

    /**
     * The entities the filter columns filter on, in column order without duplicates.
     */
    public static List<EntryEntityDto> getValidEntryListByFilterColumn(MainEntityType entityType,
            List<FilterColumn> filterColumns) {
        List<String> fieldKeys = new ArrayList<>();
        if (filterColumns != null) {
            for (FilterColumn filterColumn : filterColumns) {
                fieldKeys.add(filterColumn.getFieldName());
            }
        }
        return getValidEntryList(entityType, fieldKeys);
    }

    private static List<EntryEntityDto> getValidEntryList(EntityType entityType, List<String> fieldKeys) {
        Map<String, EntryEntityDto> entries = new LinkedHashMap<>();
        if (!(entityType instanceof MainEntityType)) {
            return new ArrayList<>(entries.values());
        }
        MainEntityType mainEntityType = (MainEntityType) entityType;
        for (String fieldKey : fieldKeys) {
            if (StringUtils.isBlank(fieldKey)) {
                continue;
            }
            FilterField filterField = FilterField.create(mainEntityType, fieldKey);
            if (filterField == null || StringUtils.isBlank(filterField.getEntityKey())) {
                continue;
            }
            String entityKey = filterField.getEntityKey();
            if (entries.containsKey(entityKey)) {
                continue;
            }
            EntryEntityDto dto = new EntryEntityDto(entityKey);
            dto.setPkFieldName(mainEntityType.getPrimaryKey().getName());
            if (!entityKey.equalsIgnoreCase(mainEntityType.getName())) {
                IDataEntityProperty entryProp = mainEntityType.findProperty(entityKey);
                if (entryProp != null && entryProp.getParent() != null) {
                    dto.setParentKey(entryProp.getParent().getName());
                }
                dto.setPkFieldName(entityKey + "." + dto.getPkFieldName());
            }
            entries.put(entityKey, dto);
        }
        return new ArrayList<>(entries.values());
    }

    /**
     * The first entry among the entities (the one that is not the main entity); the main entity's
     * name when there is none.
     */
    public static String getFirstEntryEntity(EntityType entityType, List<EntryEntityDto> entryEntityDtos) {
        return getFirstEntryEntity(entityType.getName(), entryEntityDtos);
    }

    /**
     * The first entry among the entities that is not the named main entity; the main entity's
     * name when there is none.
     */
    public static String getFirstEntryEntity(String entityName, List<EntryEntityDto> entryEntityDtos) {
        if (entryEntityDtos != null) {
            for (EntryEntityDto dto : entryEntityDtos) {
                if (dto.getKey() != null && !dto.getKey().equalsIgnoreCase(entityName)) {
                    return dto.getKey();
                }
            }
        }
        return entityName;
    }

    /**
     * The entities the list shows for the selected entry: the main entity and the selected entry
     * with its parent entries. With no selection only the main entity; with includeSelected false
     * the selected entry itself is left out.
     */
    public static List<EntryEntityDto> getEntityEntryList(EntityType entityType, String selectedEntryEntity,
            List<EntryEntityDto> entryEntityDtos, boolean includeSelected) {
        List<EntryEntityDto> result = new ArrayList<>();
        String rootName = entityType.getName();
        Map<String, EntryEntityDto> byKey = new HashMap<>();
        if (entryEntityDtos != null) {
            for (EntryEntityDto dto : entryEntityDtos) {
                if (dto.getKey() != null) {
                    byKey.put(dto.getKey().toLowerCase(), dto);
                }
            }
        }
        EntryEntityDto root = byKey.get(rootName.toLowerCase());
        result.add(root != null ? root : new EntryEntityDto(rootName));
        if (StringUtils.isBlank(selectedEntryEntity) || selectedEntryEntity.equalsIgnoreCase(rootName)) {
            return result;
        }
        List<EntryEntityDto> chain = new ArrayList<>();
        EntryEntityDto current = byKey.get(selectedEntryEntity.toLowerCase());
        if (current != null && includeSelected) {
            chain.add(0, current);
        }
        while (current != null && StringUtils.isNotBlank(current.getParentKey())
                && !current.getParentKey().equalsIgnoreCase(rootName)) {
            current = byKey.get(current.getParentKey().toLowerCase());
            if (current != null) {
                chain.add(0, current);
            }
        }
        result.addAll(chain);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> getEditor(Map<String, Object> column) {
        Object editor = column.get(EDITOR);
        if (editor instanceof Map) {
            return (Map<String, Object>) editor;
        }
        Map<String, Object> created = new HashMap<>();
        column.put(EDITOR, created);
        return created;
    }
}
