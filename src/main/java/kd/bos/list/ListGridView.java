/*
 * Builds the client-side definition of a bill list's grid. Display settings are held as metadata
 * properties. When bindData runs, it sends the control's refreshed config, then the header column
 * definitions, and for detail-entry grids a second set of sub-grid columns. createColumns walks
 * the child column controls and turns each one into a column map. Each map gets combo or decimal
 * editor settings, cell style rules produced by the client rules, an editability flag checked
 * against form metadata and field permissions, and order/filter switches. It also records each
 * column's dataIndex in a field-key map that is written back to the parent list cache. The parent
 * BillList must be set through setParent before any of these calls. formMeta and
 * numberFormatProvider are loaded on first use and then reused.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.rule.BR;
import kd.bos.entity.rule.ClientBR;
import kd.bos.filter.ListSysPublicParameter;
import kd.bos.form.BindingContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.bos.form.gridconfig.GridConfigRenderUtils;
import kd.bos.form.rule.ClientRuleExecuteContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ListGridView extends Container implements IListChild {

    private static final Log logger = LogFactory.getLog(ListGridView.class);
    private static final String TOOLBAR_LOCATION = "tl";
    private static final String SHOW_SELECT_INFO = "showSelectInfo";
    private static final String SHOW_SEL_CHECKBOX = "selcheckbox";
    /**
     * Key under which grouped column maps hold their child column maps. It is read when pushing
     * order/filter switches and cell style rules down to leaf columns.
     */
    private static final String CHILDREN = "children";
    private static final String CELLSTYLERULES = "cellStyleRules";

    /**
     * The value "-1" means no toolbar location; createClientConfig leaves "tl" out when the value
     * is "-1" or blank.
     */
    private String toolbarLocation = "-1";
    /**
     * Runtime form metadata for the parent's bill form. setEditableColumnEditor loads it on its
     * first call and reuses it after that, so a changed form needs a new grid instance to be
     * reread.
     */
    FormMetadata formMeta = null;

    private boolean showSelectInfo = true;

    /**
     * In createColumns this list object is handed to every top-level ListColumn, ListColumnGroup
     * and MergeListColumn. Replacing it with the setter only affects columns built afterwards.
     */
    private java.util.List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList<>();

    public java.util.List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
		return listColumnCompareTypesSetListeners;
	}

	public void setListColumnCompareTypesSetListeners(
			java.util.List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners) {
		this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
	}

	@SimplePropertyAttribute(name = "ToolbarLocation")
    @DefaultValueAttribute("-1")
    public String getToolbarLocation() {
        return toolbarLocation;
    }

    public void setToolbarLocation(String toolbarLocation) {
        this.toolbarLocation = toolbarLocation;
    }

    @SimplePropertyAttribute(name = "ShowSelectInfo")
    @DefaultValueAttribute("true")
    public boolean isShowSelectInfo() {
        return showSelectInfo;
    }

    public void setShowSelectInfo(boolean showSelectInfo) {
        this.showSelectInfo = showSelectInfo;
    }

    /**
     * createOperationCol reads this map through the keys "operationColItems" and "colIndex"; when
     * it is null, no "operations" entry is sent.
     */
    private Map<String, Object> operationCol;

    @SimplePropertyAttribute
    public Map<String, Object> getOperationCol() {
        return operationCol;
    }

    public void setOperationCol(Map<String, Object> operationCol) {
        this.operationCol = operationCol;
    }

    /**
     * The source of both per-cell and per-row style rules. Each createClientRules call executes
     * every rule again, so the rules are run once per column and once more for the row rules.
     */
    private java.util.List<ClientBR> clientRules = new java.util.ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = ClientBR.class)
    public java.util.List<ClientBR> getClientRules() {
        return clientRules;
    }

    public void setClientRules(java.util.List<ClientBR> clientRules) {
        this.clientRules = clientRules;
    }

    private boolean paginationHide;

    @SimplePropertyAttribute(name = "PaginationHide")
    public boolean isPaginationHide() {
        return paginationHide;
    }

    public void setPaginationHide(boolean paginationHide) {
        this.paginationHide = paginationHide;
    }

    private boolean showSelCheckbox = true;

    @SimplePropertyAttribute(name = "ShowSelCheckbox")
    @DefaultValueAttribute("true")
    public boolean isShowSelCheckbox() {
        return showSelCheckbox;
    }

    public void setShowSelCheckbox(boolean showSelCheckbox) {
        this.showSelCheckbox = showSelCheckbox;
    }

    /**
     * Sent as "vi" in both the config and the header meta, except when the control is invisible,
     * in which case 0 is sent instead.
     */
    private int visible;

    @SimplePropertyAttribute
    public int getVisible() {
        return visible;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Only a size other than 12 is sent, as "tfs", so the client falls back to its default at 12.
     */
    private int titleFontSize = 12;

    @SimplePropertyAttribute
    @DefaultValueAttribute("12")
    public int getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    private boolean titleAutoWrap;

    @SimplePropertyAttribute(name = "TitleAutoWrap")
    public boolean isTitleAutoWrap() {
        return titleAutoWrap;
    }

    public void setTitleAutoWrap(boolean titleAutoWrap) {
        this.titleAutoWrap = titleAutoWrap;
    }

    /**
     * Used only when autoRowHeight is false; with auto height on, maxRowHeight is sent instead.
     */
    private String rowHeight;

    @SimplePropertyAttribute
    public String getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(String rowHeight) {
        this.rowHeight = rowHeight;
    }

    private String maxRowHeight;

    @SimplePropertyAttribute
    public String getMaxRowHeight() {
        return maxRowHeight;
    }

    public void setMaxRowHeight(String maxRowHeight) {
        this.maxRowHeight = maxRowHeight;
    }

    private boolean autoRowHeight;

    @SimplePropertyAttribute(name = "AutoRowHeight")
    public boolean isAutoRowHeight() {
        return autoRowHeight;
    }

    public void setAutoRowHeight(boolean autoRowHeight) {
        this.autoRowHeight = autoRowHeight;
    }

    private String columnWidthStyle;

    @SimplePropertyAttribute(name = "ColumnWidthStyle")
    public String getColumnWidthStyle() {
        return columnWidthStyle;
    }

    public void setColumnWidthStyle(String columnWidthStyle) {
        this.columnWidthStyle = columnWidthStyle;
    }

    /**
     * When true, bindData also builds a second column set with isHeader false for the entry
     * sub-grid, and createColumns filters out columns of other entities.
     */
    private boolean is_DetailEntry;

    @SimplePropertyAttribute(name = "DetailEntry")
    public boolean isDetailEntry() {
        return is_DetailEntry;
    }

    public void setDetailEntry(boolean isDetailEntry) {
        is_DetailEntry = isDetailEntry;
    }

    private String formDetailId;

    @SimplePropertyAttribute
    public String getFormDetailId() {
        return formDetailId;
    }

    public void setFormDetailId(String formDetailId) {
        this.formDetailId = formDetailId;
    }

    private String formDetailHeight;

    @SimplePropertyAttribute
    public String getFormDetailHeight() {
        return formDetailHeight;
    }

    public void setFormDetailHeight(String formDetailHeight) {
        this.formDetailHeight = formDetailHeight;
    }

    private boolean formDetailAutoHeight;

    @SimplePropertyAttribute(name = "FormDetailAutoHeight")
    public boolean isFormDetailAutoHeight() {
        return formDetailAutoHeight;
    }

    public void setFormDetailAutoHeight(boolean formDetailAutoHeight) {
        this.formDetailAutoHeight = formDetailAutoHeight;
    }

    private String headHeight;

    @SimplePropertyAttribute
    public String getHeadHeight() {
        return headHeight;
    }

    public void setHeadHeight(String headHeight) {
        this.headHeight = headHeight;
    }

    /**
     * Codes read by setOrderAndFilterColumn: 0 leaves columns alone, 1 turns off filter and sort,
     * 2 turns off filter only, 3 turns off sort only. Any other value changes nothing.
     */
    private int orderAndFilter;

    @SimplePropertyAttribute(name = "OrderAndFilter")
    public int getOrderAndFilter() {
        return orderAndFilter;
    }

    public void setOrderAndFilter(int orderAndFilter) {
        this.orderAndFilter = orderAndFilter;
    }

    /**
     * Defaults to an empty string; it is always sent as "pt", even when empty.
     */
    private String pageType = "";

    @SimplePropertyAttribute(name = "PageType")
    public String getPageType() {
        return pageType;
    }

    public void setPageType(String type) {
        this.pageType = type;
    }

    // 普通表格冻结
    private java.util.List<java.util.Map<String, String>> freezeList;

    /**
     * Passed to GridConfigRenderUtils.setListColumnFixed before any column map is built, so frozen
     * flags are already on the controls when they create their maps.
     */
    @SimplePropertyAttribute
    public java.util.List<java.util.Map<String, String>> getFreezeList() {
        return freezeList;
    }

    public void setFreezeList(java.util.List<java.util.Map<String, String>> freezeList) {
        this.freezeList = freezeList;
    }

    /**
     * Dereferenced without a null check by bindData, createClientConfig, createHeaderColumns and
     * createColumns, so setParent must run first.
     */
    protected BillList parent;

    /**
     * Taken once from the list query result in createColumns and kept after that. While it is
     * non-null, decimal and amount columns get percent-related editor entries taken from
     * decimalFieldMap.
     */
    private NumberFormatProvider numberFormatProvider;

    @Override
    public void bindData(BindingContext bctx) {
        // Without an entity id, nothing is sent to the client: no metadata update and no columns.
        if (StringUtils.isBlank(this.parent.getEntityId()))
        {
            return;
        }
        // 发送控件元数据
        this.updateControlMeta();
        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        // Built with isHeader true, so column groups and container columns are expanded as groups.
        Map<String, Object> createHeaderColumns = createHeaderColumns();
        clientViewProxy.preInvokeControlMethod(this.getKey(), "createGridColumns", new Object[] { createHeaderColumns });
        // The second createColumns call also writes the field-key map back to the list cache, so
        // the cache ends with the sub-grid's entries merged in after the header's.
        if (this.isDetailEntry())
        {
            Map<String, Object> meta = new HashMap<String, Object>();
            meta.put("rk", "rk");
            meta.put("columns", this.createColumns(false));
            clientViewProxy.preInvokeControlMethod(this.getKey(), "createSubGridColumns", new Object[] { meta });
        }
    }

    @Override
    public Map<String, Object> createClientConfig() {
        // Starts from the container's own config and then adds the grid-specific attributes.
        Map<String, Object> map = super.createClientConfig();

        if (this.isInvisible())
        {
            // invisible也意味着不显示，所以可以当作visible=0处理
            map.put("vi", 0);
        }
        else
        {
            // 设置表格可见属性
            map.put("vi", this.visible);
        }
        // 分页栏隐藏
        map.put("phide", paginationHide);

        map.put("pt", this.getPageType());
        // Auto height is only ever sent as true; false is left to the client default.
        if (this.isAutoRowHeight())
        {
            map.put("arh", this.isAutoRowHeight());
        }
        // Example: with autoRowHeight true, maxRowHeight "100" and rowHeight "40", the map gets
        // arh=true and mrh="100". rh is skipped because the next check requires auto height to be
        // off.
        if (this.isAutoRowHeight() && StringUtils.isNotBlank(this.getMaxRowHeight()))
        {
            map.put("mrh", this.getMaxRowHeight());
        }
        if (!this.isAutoRowHeight() && StringUtils.isNotBlank(this.getRowHeight()))
        {
            map.put("rh", this.getRowHeight());
        }
        if (StringUtils.isNotBlank(this.getHeadHeight()))
        {
            map.put("hh", this.getHeadHeight());
        }
        map.put("type", "grid"); // 非树结构的 billlist;

        // A blank value or "-1" means no explicit toolbar placement, so "tl" is omitted.
        if (StringUtils.isNotBlank(this.toolbarLocation) && !"-1".equals(this.toolbarLocation))
        {
            map.put("tl", this.toolbarLocation);
        }
        // Only the non-default value false is sent; true is left implicit.
        if (!this.showSelectInfo)
        {
            map.put("showSelectInfo", false);
        }
        // Lookup lists keep the selection checkbox whatever the setting; only a non-lookup list
        // with the checkbox off sends selcheckbox=false.
        if (!this.parent.isLookUp() && !this.isShowSelCheckbox())
        {
            map.put("selcheckbox", this.isShowSelCheckbox());
        }
        if (this.parent.isSumDataLoadOnFirst())
        {
            map.put("autoGetAggData", true);
        }

        if (this.getTitleFontSize() != 12)
        {
            map.put("tfs", this.getTitleFontSize());
        }

       // Per-entity option that defaults to true when not configured; when on, "bif" tells the
       // client to offer base-data filtering on list columns.
       if (ListBillParameterLoader.option(this.parent.getEntityType().getName(), "listcolumnbasedatafilter", true)){
            map.put("bif", true);
        }

        if (this.isTitleAutoWrap())
        {
            map.put("taw", this.isTitleAutoWrap());
        }

        // A missing option gives false. Otherwise the value's text is parsed with
        // Boolean.parseBoolean, so only "true", in any letter case, yields true.
        final Object suppresscopy = ListSysPublicParameter.option("suppresscopy");
        map.put("scp", suppresscopy != null ? Boolean.parseBoolean(suppresscopy.toString()) : false);

        return map;
    }

    protected void createChildClientConfigs(Map<String, Object> map) {

    }

    private void updateControlMeta() {
        // 刷新表格所在视图的控件元数据
        java.util.List<Object> list = new ArrayList<Object>();
        // The client action payload is the control key followed by its full config map.
        list.add(this.getKey());
        list.add(this.createClientConfig());
        clientViewProxy.addAction("updateControlMetadata", list);
    }

    private List<EntryEntityDto> getEntryEntities() {
        // The DTOs are changed in place, turning a key such as "a.b" into "a_b". A second call
        // finds no dots left and changes nothing further.
        List<EntryEntityDto> entryEntityDtos = this.parent.getSelectedEntryEntityDtos();
        for (EntryEntityDto entryEntityDto : entryEntityDtos) {
            // 列上面fieldName的"."要替换成"_"
            entryEntityDto.setPkFieldName(entryEntityDto.getPkFieldName().replace(".","_"));
        }
        return entryEntityDtos;
    }

    // 添加列表字段过滤、排序设置
    private void createOrderAndFilterColumn(Map<String, Object> col) {
        // Zero means no restriction, so the column map is left exactly as the column built it.
        int order = getOrderAndFilter();
        if (order != 0)
        {
            setOrderAndFilterColumn(col, order);
        }
    }

    private void setOrderAndFilterColumn(Map<String, Object> col, int orderAndFilter) {
        // A grouped column does not get the flags itself. Instead, each child that is a Map is
        // handled recursively, so only leaf column maps receive filter/sort entries.
        if (col.get(CHILDREN) != null && col.get(CHILDREN) instanceof List)
        {
            List<Object> list = (List<Object>)col.get(CHILDREN);
            for (Object o : list){
                if (o instanceof Map){
                    HashMap<String,Object> m = (HashMap<String, Object>)o;
                    setOrderAndFilterColumn(m, orderAndFilter);
                }
            }
        }
        else
        {
           // Example: with orderAndFilter 2, a leaf map gets filter=false and keeps whatever sort
           // value it already had.
           if (orderAndFilter == 1)
            { // 过滤及排序
                col.put("filter", false);
                col.put("sort", false);
            }
            else if (orderAndFilter == 2)
            { // 过滤
                col.put("filter", false);
            }
            else if (orderAndFilter == 3)
            { // 排序
                col.put("sort", false);
            }
        }
    }

    private Map<String, Object> createHeaderColumns() {
        // Header mode expands ListColumnGroup and container columns into nested column maps.
        java.util.List<Map<String, Object>> cols = this.createColumns(true);
        Map<String, Object> meta = new HashMap<String, Object>(16);
        //enable row key
        meta.put("rk", "rk");
        meta.put("seq","fseq");
        meta.put("columns", cols);
        // The entry entity DTOs carry primary-key field names with dots already replaced, to match
        // the column dataIndex format.
        meta.put("entryentities", getEntryEntities());
        if (this.isInvisible())
        {
            // invisible也意味着不显示，所以可以当作visible=0处理
            meta.put("vi", 0);
        }
        else
        {
            // 设置表格可见属性
            meta.put("vi", this.visible);
        }
        meta.put("gridtype","VIEWGRID");
        // Whether rows are merged can depend on the custom parameters passed when the list form
        // was opened.
        meta.put("mergerow",this.getParent().getListUserOption().isMergeRow(this.getView().getFormShowParameter().getCustomParams()));
        meta.put("isGridStriped", this.getParent().getListUserOption().isGridStriped());
        meta.put("isCellSum", this.getParent().getListUserOption().isCellSum());
        // The user option is sent negated, so a true isNoHeaderSpan becomes noHeaderSpan=false on
        // the client.
        meta.put("noHeaderSpan", !this.getParent().getListUserOption().isNoHeaderSpan());
        // Operation buttons are sent only when an operation column is configured.
        if (this.getOperationCol() != null)
        {
            meta.put("operations", this.createOperationCol());
        }
        if (StringUtils.isNotBlank(this.getFormDetailId()))
        {
            meta.put("formDetailId", this.getFormDetailId());
        }
        if (StringUtils.isNotBlank(this.getFormDetailHeight()))
        {
            meta.put("formDetailHeight", this.getFormDetailHeight());
        }

        if (StringUtils.isNotBlank(this.getColumnWidthStyle()))
        {
            meta.put("columnWidthStyle", this.getColumnWidthStyle());
        }

        // formDetailAutoHeight only has an effect on a detail-entry grid; otherwise it is never
        // sent.
        if (this.isDetailEntry())
        {
            meta.put("detailentry", true);
            if (this.isFormDetailAutoHeight())
            {
                meta.put("formDetailAutoHeight", true);
            }
        }

        // 行样式规则
        List<Map<String, Object>> rowStyleRules = buildRowStyleRules();
        // The key is omitted entirely when no client rule produced a row style.
        if (!rowStyleRules.isEmpty())
        {
            meta.put("rowStyleRules", rowStyleRules);
        }

        // totalType comes from BeforeCreateListColumnsArgs and is added last; it is absent when no
        // such args exist or the value is blank.
        this.setTotalType(meta);
        return meta;
    }

    private Map<String, Object> createOperationCol() {
        Map<String, Object> item = new HashMap<String, Object>();
        // If either source key is missing from operationCol, the matching entry here is null.
        item.put("items", this.getOperationCol().get("operationColItems"));
        item.put("position", this.getOperationCol().get("colIndex"));
        return item;
    }

    @Override
    public void setParent(BillList parent) {
        this.parent = parent;
    }

    public BillList getParent() {
        return this.parent;
    }

    private boolean isValidListColumn(boolean bHideSeq, IListColumn col) {
        // Rejects a column only when the user hides sequence numbers and the column is the entity
        // sequence column. For example, bHideSeq false keeps every column.
        return !bHideSeq || col.getSeqColType() != SeqColumnType.EntitySeq;
    }

    /**
     * 将单元格配色规则信息添加到字段级
     *
     * @param column
     * @param key
     */
    private void addCellStyleRules(Map<String, Object> column, String key) {
        // With no client rules, the column map is left without any cellStyleRules entry.
        if ((null == this.getClientRules()) || (this.getClientRules().isEmpty()))
        {
            return;
        }
        List<Map<String, Object>> rules = this.createClientRules();
        List<Map<String, Object>> cellStyleRules =
                (null == column.get(CELLSTYLERULES)) ? (new ArrayList<Map<String, Object>>()) : (List<Map<String, Object>>)column.get(CELLSTYLERULES);
        Map<String, Object> transRule = null;
        for (Map<String, Object> rule : rules)
        {
            transRule = new HashMap<String, Object>();
            // A rule applies to a cell only when its fieldKey equals the column key exactly. Its
            // cond and style are copied into a new map, and any other entries in the rule are
            // dropped.
            if ((null != rule.get("fieldKey")) && (rule.get("fieldKey").equals(key)))
            {
                transRule.put("cond", rule.get("cond"));
                transRule.put("style", rule.get("style"));
                cellStyleRules.add(transRule);
            }
        }
        column.put(CELLSTYLERULES, cellStyleRules);
    }

    private void addCellStyleRulesListColumnGroup(Map<String, Object> column, ListColumnGroup listColumnGroup) {
        // The child maps come from the group's generated column map, and the matching control
        // items come from the group itself.
        List<Map<String, Object>> maps = (List<Map<String, Object>>)column.get(CHILDREN);
        List<Control> items = listColumnGroup.getItems();
        // A group with no child maps gets no cell rules at all.
        if (CollectionUtils.isEmpty(maps))
        {
            return;
        }
        for (Map<String, Object> map : maps)
        {
            String key = (String)map.get("key");
            for (Control item : items)
            {
                if (item instanceof ListColumnGroup)
                {
                    // For each nested ListColumnGroup item, the current child map is walked again,
                    // so rules reach deeper levels of multi-row headers.
                    this.addCellStyleRulesListColumnGroup(map, (ListColumnGroup)item);
                }

            }
            // Each child map gets the rules whose fieldKey matches that child's "key" entry.
            this.addCellStyleRules(map, key);
        }
    }

    /**
     * ListColumn编辑设置
     * 
     * @param col
     * @param filterField
     * @param editor
     */
    private void setEditableColumnEditor(IListColumn col, FilterField filterField, Map<String, Object> editor, Map<String, Map<String, Object>> decimalFieldMap) {
        // Without a resolvable field property, the editor is left without an "eb" flag.
        if (filterField == null || filterField.getFieldProp() == null) {
            return;
        }
        // Editability is decided only when BeforeCreateListColumnsArgs are present. A column whose
        // key is not in getEditableColumnKeys returns early and gets no "eb" at all.
        if (parent != null && parent.getBeforeCreateListColumnsArgs() != null) {
            String fieldKey = col.getListFieldKey();
            if (!parent.getBeforeCreateListColumnsArgs().getEditableColumnKeys().contains(fieldKey)) {
                return;
            }
            IDataEntityProperty fieldProp = filterField.getFieldProp();
            // Amount columns need the "pc" entry from the number-format field map to convert to
            // the base currency; it is copied only when the map has an entry for this key.
            if (numberFormatProvider != null && fieldProp instanceof AmountProp) {
                // 金额字段本位币转换需要计算percentScript，补充百分比计算规则
                Map<String, Object> colType = decimalFieldMap.get(fieldKey);
                if (colType != null) {
                    editor.put("pc",colType.get("pc"));
                }
            }
            // With no bill form or entity id there is no form to inspect, so no "eb" is written.
            if (StringUtils.isBlank(parent.getBillFormOrEntityId())) {
                return;
            }
            String id = MetadataDao.getIdByNumber(parent.getBillFormOrEntityId(), MetaCategory.Form);
            if (formMeta == null) {
                // Loaded only the first time, then kept in formMeta for later columns. If the form
                // has an entity id, its entity metadata is bound so that field definitions are
                // available.
                formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form);
                if (formMeta == null) {
                    return;
                }
                if (StringUtils.isNotBlank(formMeta.getEntityId())) {
                    EntityMetadata meta = (EntityMetadata)MetadataDao.readRuntimeMeta(formMeta.getEntityId(), MetaCategory.Entity);
                    if (meta == null) {
                        return;
                    }
                    formMeta.bindEntityMetadata(meta);
                }
            }
            // 权限判断
            long userId = Long.parseLong(RequestContext.get().getUserId());
            String entityNumber = parent.getListModel().getDataEntityType().getName();
            String bizAppId = ShowFormHelper.getBizAppId(getView().getFormShowParameter());
            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
            FieldControlRules fieldControlRules = permissionService.getFieldControlRules(userId,bizAppId,entityNumber);
            if (fieldControlRules != null) {
                List<FieldControlRuleDto> fieldControlRuleDtos = fieldControlRules.getFieldControlRuleDtos();
                // If any rule marks this field as not readable or not writable, the method returns
                // before "eb" is set.
                for (FieldControlRuleDto listField : fieldControlRuleDtos) {
                    FieldControlRule temp = listField.getFieldControlRule();
                    if (temp != null && (temp.getCanNotReadFields().contains(fieldKey) || temp.getCanNotWriteFields().contains(fieldKey)))
                        return;
                }
            }
            boolean isValidateField = false;
            // contains uses Class equality, so only these exact field classes qualify; a subclass
            // of TextField, for example, does not.
            List<Class<?>> fieldTypeClz = Arrays.asList(TextField.class, IntegerField.class, DecimalField.class, BigIntField.class, AmountField.class);
            // Scans the form's controls for a field control whose key equals the column key.
            // Example: a TextField keyed "remark" yields eb=true for column "remark", while a date
            // field with the same key yields eb=false.
            for (ControlAp<?> ctlAp : formMeta.getItems()) {
                if (ctlAp instanceof FieldAp) {
                    Field<?> field = ((FieldAp) ctlAp).getField();
                    if (field == null || !StringUtils.equals(field.getKey(), fieldKey) || !fieldTypeClz.contains(field.getClass())) {
                        continue;
                    }
                    isValidateField = true;
                    break;
                }
            }
            // Reached only after the permission checks pass, so false here means no matching
            // editable field type exists in the form.
            editor.put("eb", isValidateField);
        }

    }

    /**
     * Builds one column map and then enriches the map's "editor" entry in place. Combo and decimal
     * settings, cell style rules and editability are each applied only when their conditions hold.
     */
    private Map<String, Object> createColumn(MainEntityType entityType,
        IListColumn col,
        FilterField filterField, Map<String, Map<String, Object>> decimalFieldMap)
    {
        // 根据用户选项设置是否隐藏小数位末尾的零
        if (col instanceof DecimalListColumn)
        {
            ((DecimalListColumn)col).setNoDisplayScaleZero(!this.getParent().getListUserOption().isShowZero());
        }
        if (col instanceof MergeListColumn)
        {
            ((MergeListColumn)col).setNoDisplayScaleZero(!this.getParent().getListUserOption().isShowZero());
        }

        Map<String, Object> column = col.createColumn(entityType);
        // The editor is the same map object held inside the column map, so changes made through it
        // show up in the returned column.
        Map<String, Object> editor = (Map<String, Object>)column.get("editor");
        if (filterField != null && filterField.getFieldProp() instanceof ComboProp)
        {
            // 设置下拉框的编号、显示文案及数据来源
            ViewCommonUtil.setComboListColumnEditor(col, (ComboProp)filterField.getFieldProp(), editor, filterField.getLatestParent());
        }
        // Decimal columns get their editor value range written into the column map.
        if (filterField != null && filterField.getFieldProp() instanceof DecimalProp)
        {
            // 设置数字列的编辑控件范围
            ViewCommonUtil.setDecimalColumnEditor(col, filterField.getFieldProp(), column);
        }
        // Uses decimalFieldMap, which createColumns filled from the number-format provider, for
        // percent calculations in base-currency conversion formulas.
        if (numberFormatProvider != null && filterField != null && filterField.getFieldProp() instanceof DecimalProp)
        {
            // 本位币转换计算公式列的百分比场景
            ViewCommonUtil.createDecimalEditor(column, editor, decimalFieldMap);
        }

        // 将JS脚本转换后的结果塞入client conf
        this.addCellStyleRules(column, ((Control) col).getKey());
        // Runs last, after any "pc" entry from createDecimalEditor has been written to the editor.
        this.setEditableColumnEditor(col, filterField, editor, decimalFieldMap);
        return column;
    }

    private void setTotalType(Map<String, Object> meta) {
        // Both a parent and creation args are required. A blank total type leaves the meta
        // untouched.
        if (parent != null && parent.getBeforeCreateListColumnsArgs() != null) {
            BeforeCreateListColumnsArgs args = parent.getBeforeCreateListColumnsArgs();
            if (StringUtils.isNotBlank(args.getTotalType())) {
                meta.put("totalType",args.getTotalType());
            }
        }
    }

    /**
     * isHeader true builds the main grid's header, with groups and container columns expanded.
     * false builds detail sub-grid columns from the parent's selected entry entity.
     */
    public java.util.List<Map<String, Object>> createColumns(boolean isHeader) {
        java.util.List<Map<String, Object>> cols = new ArrayList<Map<String, Object>>();

        boolean bHideSeq = this.getParent().getListUserOption().isHideSeq();
        MainEntityType entityType = (MainEntityType)this.getParent().getEntityType();

        // 列表如果是多币别、多单位、多基础对象，多计价单位(它们的本质逻辑是一样的)的字段设置,包括的套壳协作，因为套壳协作可能里面包含金额字段
        Map<String, Map<String, Object>> decimalFieldMap = new HashMap<>();
        IListDataProvider provider = parent.getListModel().getProvider();
        if (provider.getQueryResult().getNumberFormatProvider() != null) {
            decimalFieldMap = provider.getQueryResult().getNumberFormatProvider().getDecimalFieldMap();
        }
        String entityName = parent.getEntityType().getName();
        List<Control> listColumns = this.getItems();
        // The parent's selected entry and include-parent flag are switched only while
        // rearrangeAndExetendFlex runs, then restored to the main entity and true.
        if (this.isDetailEntry() && !isHeader) {
            // 子表格按所选分录重新构造列，构造完成后恢复父列表的设置
            entityName = this.parent.buildCreateEntityName();
            parent.setInnerSelectEntryEntity(entityName);
            parent.setIncludeParent(false);
            listColumns = parent.rearrangeAndExetendFlex();
            parent.setInnerSelectEntryEntity(parent.getEntityType().getName());
            parent.setIncludeParent(true);

            // A blank entry entity name yields an empty column list, and the field-key cache is
            // not updated.
            if (StringUtils.isBlank(entityName)) {
                return cols;
            }
        }

        //获取表格各列冻结信息并设置冻结属性
        GridConfigRenderUtils.setListColumnFixed(listColumns, getFreezeList());


        // This cached map is added to as columns are built and stored back at the end.
        Map<String, String> fieldKeyMap = this.getParent().getListCache().getFieldKeyMap();
        // Filled only once per grid; later calls keep the first non-null provider.
        if (numberFormatProvider == null) {
            numberFormatProvider = parent.getListModel().getProvider().getQueryResult().getNumberFormatProvider();
        }

        // Each top-level control becomes at most one column map; children of groups and containers
        // are handled inside their own createColumn.
        for (Control item : listColumns)
        {
            // 列监听拦截
            if (item instanceof ListColumn)
            {
                ((ListColumn)item).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
            }else if (item instanceof ListColumnGroup) {
                ((ListColumnGroup)item).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
            }else if (item instanceof MergeListColumn)
            {
                ((MergeListColumn)item).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
            }
            // Outside header mode a group is not expanded here. It falls through to the
            // IListColumn branch and is used only if it implements that interface.
            if (isHeader && item instanceof ListColumnGroup)
            {
                ListColumnGroup col = (ListColumnGroup)item;
                col.setNoDisplayScaleZero(!this.getParent().getListUserOption().isShowZero());

                // The group builds its child maps itself, receiving the decimal field map and the
                // order/filter code directly.
                Map<String, Object> column = col.createColumn(entityType, decimalFieldMap, this.getOrderAndFilter());
                // 多层合并表头的主要规则，就是将字段级的错色放到孙子级字段上
                this.addCellStyleRulesListColumnGroup(column, col);
                cols.add(column);
                // Records field keys for every leaf under the group by matching its nested
                // "children" maps.
                setFieldKey(fieldKeyMap, col, (List<Map<String, Object>>)column.get(CHILDREN), CHILDREN);
                continue;
            }
            // 套壳列表
            else if (isHeader && item instanceof AbstractListContainerColumn){
                // Container columns need the view, the parent grid and a ListColumnContext built
                // from the list's unreadable fields, black fields and single-org mode before they
                // can build their map.
                AbstractListContainerColumn col = (AbstractListContainerColumn)item;
                col.setView(getView());
                col.setParentViewKey(this.getKey());
                col.setParent(this);
                col.setContext(new ListColumnContext(
                            this.getParent().getContext().getCanNotReadFields(),
                            this.getParent().getContext().getBlackFields(),
                            this.getParent().getContext().isSingleOrgMode()));
                col.setDecimalFieldMap(decimalFieldMap);
                Map<String, Object> column = col.createColumn(entityType);
                cols.add(column);
                // Container column maps hold their children under "items", not "children".
                setFieldKey(fieldKeyMap, col, (List<Map<String, Object>>) column.get("items"), "items");
                continue;
            }
            if (item instanceof IListColumn)
            {
                IListColumn col = (IListColumn)item;
                if (this.isValidListColumn(bHideSeq, col))
                {
                    // The filter field may be null when the column key does not resolve on the
                    // entity; later checks allow for that.
                    FilterField filterField = FilterField.create(entityType, col.getListFieldKey());

                    // Parsed as: detail entry AND ((field of another entity) OR (sub-grid mode AND
                    // entity sequence column)). Example: on a detail-entry grid, a header-field
                    // column is dropped from the entry sub-grid, and in header mode only fields of
                    // the current entity name are kept.
                    if (this.isDetailEntry() && (filterField != null && !entityName.equalsIgnoreCase(filterField.getEntityKey()) || !isHeader && col.getSeqColType() == SeqColumnType.EntitySeq))
                    {
                        continue;
                    }

                    // Columns hidden for this entity, list-show context or lookup mode are skipped
                    // and get no field-key entry.
                    if (col.isListColumnHidden(entityType, this.getView().getFormShowParameter() instanceof ListShowParameter,
                        this.parent.isLookUp()))
                    {
                        continue;
                    }
                    if (!isHeader && item instanceof ListColumn && filterField != null) {
                        ((ListColumn)item).setSrcFieldProp(filterField.getSrcFieldProp());
                    }
                    // Uses the four-argument overload that also applies order/filter rules.
                    Map<String, Object> column = createColumn(entityType,decimalFieldMap,col,filterField);
                    // Split flex columns also record each child's dataIndex, as well as the
                    // column's own entry on the next line.
                    putFlexListColumnFieldKeyMap(fieldKeyMap, item, column);
                    // Maps the client dataIndex back to the column's toString value.
                    fieldKeyMap.put(column.get("dataIndex").toString(), col.toString());
                    cols.add(column);
                }
            }
        }
        // Stores the map back so later requests can turn client column ids into list columns.
        this.getParent().getListCache().putFieldKeyMap(fieldKeyMap);
        return cols;
    }

    private static void putFlexListColumnFieldKeyMap(Map<String, String> fieldKeyMap, Control item, Map<String, Object> column) {
        // Only split flex columns are expanded; each child dataIndex maps to that child's
        // fieldName.
        if (item instanceof FlexListColumn && ((FlexListColumn)item).isSplit()) {
            List<Map<String, Object>> children = (List<Map<String, Object>>)column.get("children");
            for (Map<String, Object> child : children) {
                fieldKeyMap.put(child.get("dataIndex").toString(), child.get("fieldName").toString());
            }
        }
    }

    private Map<String, Object> createColumn(MainEntityType entityType,Map<String, Map<String, Object>> decimalFieldMap,IListColumn col,
        FilterField filterField) {
        // Parent, view key, context and view are set before the column builds its map, because
        // column creation may use them.
        col.setParentViewKey(this.getKey());
        col.setParent(this);
        col.setContext(new ListColumnContext(this.getParent().getContext().getCanNotReadFields(),this.getParent().getContext().getBlackFields(),this.getParent().getContext().isSingleOrgMode()));
        if (col instanceof Control && getView() != null ) {
            ((Control) col).setView(getView());
        }
        Map<String, Object> column = this.createColumn(entityType, col, filterField, decimalFieldMap);
        // A column whose field alias is empty cannot be sorted or filtered, unless the column
        // itself says otherwise. In that case both flags are forced off, whatever orderAndFilter
        // says.
        if (filterField != null && filterField.isFieldPropAliasEmpty() && !col.isBlankFieldCanOrderAndFilter())
        {
            // 空字段列，无法做排序和过滤处理，预先屏蔽
            column.put("filter", false);
            column.put("sort", false);
        }
        else
        {
            this.createOrderAndFilterColumn(column);
        }
        return column;
    }

    /**
     * Walks a group or container control tree alongside its generated child maps. Nested
     * containers are matched by key to get their own child list, and leaf ListColumns record their
     * dotted field key with dots turned into underscores.
     */
    private void setFieldKey(Map<String, String> fieldKeyMap, Container col, java.util.List<Map<String, Object>> childrenListMap, String childKey) {
        for (Control c : col.getItems())
        {
            if (c instanceof Container)
            {
                List<Map<String, Object>> thisChildrenListMap = null;
                // When no child map matches, recursion continues with a null list, so leaves below
                // it still record their plain field key.
                Map<String, Object> foundChild = childrenListMap == null ? null : foundChild(childrenListMap, c.getKey());
                if (foundChild != null){
                    thisChildrenListMap = (List<Map<String, Object>>)foundChild.get(childKey);
                }
                this.setFieldKey(fieldKeyMap, (Container)c,thisChildrenListMap,childKey);
            }
            else if (c instanceof ListColumn)
            {
                ListColumn column = (ListColumn)c;
                if (childrenListMap != null) {
                    Map<String, Object> foundChild = foundChild(childrenListMap, column.toString());
                    if (foundChild != null) {
                        putFlexListColumnFieldKeyMap(fieldKeyMap, column, foundChild);
                    }
                }
                // Example: field key "org.name" is stored as "org_name", mapped to the column's
                // toString value.
                fieldKeyMap.put(column.getFieldKey().replace('.','_'), column.toString());
            }
        }
    }

    /**
     * Linear search that returns the first child whose "dataIndex" equals the given value, or null
     * when none matches.
     */
    private static Map<String, Object> foundChild(List<Map<String, Object>> childrenListMap, String dataIndex) {
        Map<String, Object> foundChild = null;
        for (Map<String, Object> child : childrenListMap) {
            if (dataIndex.equals(child.get("dataIndex"))) {
                foundChild = child;
                break;
            }
        }
        return foundChild;
    }

    private List<Map<String, Object>> createClientRules() {
        List<Map<String, Object>> myClientRules = new ArrayList<>() ;
        // Every rule writes into the same output list through its execute context, so the result
        // holds entries from all rules in list order.
        for (BR br : (List<BR>) (List) this.clientRules)
        {
            ClientRuleExecuteContext clientRuleExecuteContext =
                    new ClientRuleExecuteContext(this.getModel(), br.getPreCondition(), myClientRules);
            br.execute(clientRuleExecuteContext);
        }
        return myClientRules;
    }

    /**
     * Collects only rules whose type is "rowStyleRules", keeping just cond and style. The list is
     * empty when there are no client rules.
     */
    private List<Map<String, Object>> buildRowStyleRules() {
        // 行样式规则
        List<Map<String, Object>> myClientRules = new ArrayList<>(6);
        if ((null == this.getClientRules()) || (this.getClientRules().isEmpty())) {
            return myClientRules;
        }
        List<Map<String, Object>> rules = this.createClientRules();
        Map<String, Object> transRule = null;
        for (Map<String, Object> rule : rules)
        {
            transRule = new HashMap<String, Object>();
            if ("rowStyleRules".equals(rule.get("type")))
            { // 行样式
                transRule.put("cond", rule.get("cond"));
                transRule.put("style", rule.get("style"));
                myClientRules.add(transRule);
            }
        }
        return myClientRules;
    }

}
