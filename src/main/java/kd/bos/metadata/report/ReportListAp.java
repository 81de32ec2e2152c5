/*
 * Describes a report grid at design time. It stores the grid's saved settings (paging, row height,
 * selection, plugins, data source, client rules) and turns them into a client control map and a
 * runtime ReportList. createControl adds grid keys on top of the parent entry map.
 * setRuntimeSimpleProperties copies the settings and converts the client rules and both plugin
 * lists to runtime objects. buildRuntimeChildControls walks the visible items into columns, then
 * links amount, price and qty columns to their currency or unit columns through two maps filled
 * during that walk. The ReportPlugin string and the reportQueryPlugin list mirror each other:
 * reading the list while the string is non-blank replaces the list's contents.
 */
package kd.bos.metadata.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.rule.ClientBR;
import kd.bos.form.container.Container;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.businessfield.ItemClassField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.businessfield.PriceField;
import kd.bos.metadata.entity.businessfield.QtyField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.report.QueryDataSource;
import kd.bos.metadata.entity.report.ReportColumnFactory;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.EntryFieldGroupAp;
import kd.bos.metadata.form.control.OperationColumnAp;
import kd.bos.metadata.form.rule.ClientRule;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;
import kd.bos.script.annotations.KSMethod;
import kd.sdk.annotation.SdkPublic;

/**
 * 轻量报表列表
 * @see kd.bos.report.ReportList
 * 
 */
@SdkPublic
public class ReportListAp extends EntryAp implements IReportListAp
{
	/**
	 * Report plugin class name; when non-blank it takes priority in getReportPlugin and rebuilds
	 * the query plugin list in getReportQueryPlugin.
	 */
	private String			ReportPlugin;
	private String			ReportSumMeta;
	private String			DataSource;
	private String			RowBackColor;
	/**
	 * Defaults to true, matching the DefaultValueAttribute on isShowSeq.
	 */
	private boolean			showSeq			= true;
	private String columnWidthStyle ;
	@SimplePropertyAttribute(name = "ColumnWidthStyle") 
    public String getColumnWidthStyle() {
		return columnWidthStyle;
	}

	public void setColumnWidthStyle(String columnWidthStyle) {
		this.columnWidthStyle = columnWidthStyle;
	}

	private boolean			showSelChexkbox;
	/**
	 * The field shares its type's name; the getter and setter read and assign it directly.
	 */
	private QueryDataSource QueryDataSource;
	/**
	 * Defaults to 200, matching the DefaultValueAttribute on getPageRows; the runtime control
	 * receives it through both setPageRows and setPageRow.
	 */
	private int				pageRows		= 200;
	private boolean			selectedAll		= false;
	private boolean			colFilter		= false;
	private boolean			colSort			= false;
	
	

    @KSMethod
	@SimplePropertyAttribute(name = "PageRows")
	@DefaultValueAttribute("200")
	public int getPageRows() {
		return pageRows;
	}

	@KSMethod
	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	@ComplexPropertyAttribute(name = "QueryDataSource")
	public QueryDataSource getQueryDataSource() {
		return QueryDataSource;
	}

	public void setQueryDataSource(QueryDataSource queryDataSource) {
		QueryDataSource = queryDataSource;
	}

	@SimplePropertyAttribute(name = "ShowSelChexkbox")
	public boolean isShowSelChexkbox() {
		return showSelChexkbox;
	}

	public void setShowSelChexkbox(boolean showSelChexkbox) {
		this.showSelChexkbox = showSelChexkbox;
	}

	/**
	 * Each rule is converted to a ClientBR, bound to this entry's id, in
	 * setRuntimeSimpleProperties.
	 */
	private List<ClientRule> clientRules = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = ClientRule.class)
    public List<ClientRule> getClientRules() {
        return clientRules;
    }

    public void setClientRules(List<ClientRule> clientRules) {
        this.clientRules = clientRules;
    }

    /**
     * If the stored name is blank, falls back to the first query plugin, but only when that
     * plugin's type is 0. For example, with ReportPlugin null and the first plugin of type 0 named
     * "a.B", it returns "a.B"; if that plugin's type is 1, it returns the blank field.
     */
    @SimplePropertyAttribute
	public String getReportPlugin()
	{
		if(StringUtils.isNotBlank(ReportPlugin)){
			return ReportPlugin;
		}
		if(!reportQueryPlugin.isEmpty())
		{
			Plugin plugin = reportQueryPlugin.get(0);
			if(0==plugin.getType()){
				return plugin.getClassName();
			}
		} 
			
		return ReportPlugin;
	}

	public void setReportPlugin(String reportPlugin)
	{
		ReportPlugin = reportPlugin;
	}


	/**
	 * Query plugins in design form; setRuntimeSimpleProperties reads this field directly when
	 * converting them.
	 */
	private List<Plugin> reportQueryPlugin = new ArrayList<Plugin>();
	private String			rowHeight;
	private String			maxRowHeight;
	private boolean			autoRowHeight;


	
	/**
	 * While ReportPlugin is non-blank, every read clears the list and leaves one enabled plugin
	 * with rowKey 0 named after it, so any other entries are discarded.
	 */
	@CollectionPropertyAttribute(name = "ReportQueryPlugin", collectionItemPropertyType = Plugin.class)
	public List<Plugin> getReportQueryPlugin() {
		if(StringUtils.isNotBlank(ReportPlugin)){
			reportQueryPlugin.clear();
			Plugin plugin=new Plugin();
			plugin.setClassName(ReportPlugin);
			plugin.setEnabled(true);
			plugin.setDescription(ReportPlugin);
			plugin.setRowKey(0);
			reportQueryPlugin.add(plugin);
		}
		return reportQueryPlugin;
	}

	public void setReportQueryPlugin(
			List<Plugin> reportQueryPlugin) {
		this.reportQueryPlugin = reportQueryPlugin;
	}

	@SimplePropertyAttribute
	public String getReportSumMeta()
	{
		return ReportSumMeta;
	}

	public void setReportSumMeta(String reportSumMeta)
	{
		ReportSumMeta = reportSumMeta;
	}

	@SimplePropertyAttribute
	public String getDataSource()
	{
		return DataSource;
	}

	public void setDataSource(String dataSource)
	{
		DataSource = dataSource;
	}

	@SimplePropertyAttribute
	public String getRowBackColor()
	{
		return RowBackColor;
	}

	public void setRowBackColor(String rowBackColor)
	{
		RowBackColor = rowBackColor;
	}

	@SimplePropertyAttribute(name = "ShowSeq")
	@DefaultValueAttribute("true")
	public boolean isShowSeq()
	{
		return showSeq;
	}

	public void setShowSeq(boolean showSeq)
	{
		this.showSeq = showSeq;
	}

	@SimplePropertyAttribute(name = "SelectedAll")
	@DefaultValueAttribute("false")
	 public boolean isSelectedAll()
    {
        return selectedAll;
    }

    public void setSelectedAll(boolean selectedAll)
    {
        this.selectedAll = selectedAll;
    }

    @SimplePropertyAttribute(name="ColFilter", displayName="supports column header filtering")
    public boolean isColFilter()
    {
        return colFilter;
    }

    public void setColFilter(boolean colFilter)
    {
        this.colFilter = colFilter;
    }

    @SimplePropertyAttribute(name="ColSort",displayName ="supports column header sorting")
    public boolean isColSort()
    {
        return colSort;
    }

    public void setColSort(boolean colSort)
    {
        this.colSort = colSort;
    }

    
	@Override
	public Map<String, Object> createControl() {

		Map<String, Object> ctl = super.createControl();

		// Fixed keys: the client renders a grid whose row key is "rk" and sequence column is
		// "fseq".
		ctl.put("type", "grid");
		ctl.put("rk", "rk");
		ctl.put("seq", "fseq");
		if (isShowSelChexkbox())
			ctl.put("selchexkbox", true);

		ctl.put("gridtype", "VIRTUALVIEWGRID");

		// A fixed height "rh" is sent only without auto row height; with it, "arh" is true and
		// "mrh" is added when a maximum is set. For example, autoRowHeight false and no rowHeight
		// sends rh "38px".
		if (!isAutoRowHeight()) {
			ctl.put("rh", getRowHeight());
		}
		ctl.put("arh", isAutoRowHeight());
		if (isAutoRowHeight() && StringUtils.isNotBlank(getMaxRowHeight())) {
			ctl.put("mrh", getMaxRowHeight());
		}

		// Optional keys are added only when they differ from the default (select-all true, font
		// size not 12, wrap true, style non-blank), which keeps the map small.
		if (isSelectedAll())
			ctl.put("selallrow", isSelectedAll());
		if (getTitleFontSize() != 12)
			ctl.put("tfs", getTitleFontSize());

		if(isTitleAutoWrap())
			ctl.put("taw", isTitleAutoWrap());
		
		if(StringUtils.isNotBlank(getColumnWidthStyle()))
			ctl.put("columnWidthStyle", getColumnWidthStyle());
		return ctl;

	}

	/**
	 * Adds nothing to the client map; columns reach the runtime control through
	 * buildRuntimeChildControls.
	 */
	protected void createChildControls(Map<String, Object> ctl) {
	}

	/**
	 * An empty or null value falls back to "38px".
	 */
	@SimplePropertyAttribute
	public String getRowHeight() {
		if(StringUtils.isEmpty(rowHeight))
			return "38px";
		return rowHeight;
	}

	@SimplePropertyAttribute(name = "AutoRowHeight")
	public boolean isAutoRowHeight() {
		return autoRowHeight;
	}

	public void setAutoRowHeight(boolean autoRowHeight) {
		this.autoRowHeight = autoRowHeight;
	}

	public void setRowHeight(String rowHeight) {
		this.rowHeight = rowHeight;
	}
	@SimplePropertyAttribute
	public String getMaxRowHeight() {
		return maxRowHeight;
	}

	public void setMaxRowHeight(String maxRowHeight) {
		this.maxRowHeight = maxRowHeight;
	}

	@Override
	protected ReportList createRuntimeControl() {
		return new ReportList();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl)
	{
		super.setRuntimeSimpleProperties(ctl);
		ReportList reportList = (ReportList) ctl;
		
		reportList.setReportPluginClassName(getReportPlugin());
		reportList.setInitField(getInitField());
		reportList.setShowSeq(isShowSeq());
		reportList.setSelectedAll(isSelectedAll());
		reportList.setDataSource(getDataSource());
		// Sends an empty string rather than null when no query data source is set.
		reportList.setDataSourceId(getQueryDataSource() == null ? "" : getQueryDataSource().getDataSourceId());
		//交互规则
        List<ClientBR> eRules = new ArrayList<>();
        // A rule with true actions takes the group name of its first action before it is built
        // against this entry's id.
        for(ClientRule rule : clientRules) {
            if(!rule.getTrueActions().isEmpty())
                rule.setGroupName(rule.getTrueActions().get(0).getGroupName());
            eRules.add(rule.buildEntityRule(getEntryId()));
        }
        reportList.setClientRules(eRules);
		
		reportList.setPageRows(getPageRows());
		reportList.setPageRow(getPageRows());
		reportList.setSplitPage(isSplitPage());
		reportList.setColFilter(isColFilter());
		reportList.setColSort(isColSort());
		// Rebuilds the freeze list so that it has one entry per item.
		reportList.setFreezeList(handleFreezeList(getFreezeList()));
		if(StringUtils.isNotBlank(getColumnWidthStyle()))
		    reportList.setColumnWidthStyle(getColumnWidthStyle());
		// 转换扩展插件
		List<kd.bos.entity.plugin.Plugin> plugins = convertPlugins(reportPluginExt);
		reportList.setReportExtPlugins(plugins);
		// 初值
		reportList.setInitField(getInitField());

		// 转换查询插件
		List<kd.bos.entity.plugin.Plugin> queryPlugins = convertPlugins(reportQueryPlugin);
		reportList.setReportQueryPlugins(queryPlugins);
				
	}




	/**
	 * 设计期转运行时插件
	 */
	private List<kd.bos.entity.plugin.Plugin> convertPlugins(List<Plugin> ps) {
		// Copies each enabled design plugin into a runtime plugin, keeping class, type, script
		// number and rowKey.
		List<kd.bos.entity.plugin.Plugin> plugins = new ArrayList<>();
		for (Plugin p : ps) {
			if(p.isEnabled() == false)
				continue;
			
			kd.bos.entity.plugin.Plugin pl = new kd.bos.entity.plugin.Plugin();
			pl.setClassName(p.getClassName());
			pl.setType(p.getType());
			pl.setScriptNumber(p.getScriptNumber());
			pl.setRowKey(p.getRowKey());//保持顺序
			plugins.add(pl);
		}
		
		//按顺序执行
		Collections.sort(plugins, (o1,o2)->{ 
			Integer rowkey1 = o1.getRowKey();
			Integer rowkey2 = o2.getRowKey();
			return rowkey1.compareTo(rowkey2);
		});

		return plugins;
	}

	/**
	 * Fills the runtime column list from the visible items, then resolves the currency and unit
	 * links.
	 */
	protected void buildRuntimeChildControls(Container ctl)
	{
		ReportList rp = (ReportList) ctl;
		List<AbstractReportColumn> columns = rp.getColumns();
		
		// 存储字段key名
		Map<String, String> fieldkeyNameMap = new HashMap<>();
		// 所有的数值型字段与对应的控件键值关联
		Map<ReportColumn, String> numberColumns = new HashMap<>();
		
		// True only when no report plugin resolves and the query data source is not blank. It is
		// published to the thread cache and the column factory before the loop, so both are in
		// place while columns are created.
		boolean isQueryDataSource = StringUtils.isBlank(getReportPlugin()) && !StringUtils.isBlank(getQueryDataSource());
		
		ThreadCache.put("isQueryDataSource", isQueryDataSource);
		
		ReportColumnFactory.setQueryDataSource(isQueryDataSource);
		
		// Hidden items are skipped; items other than fields, field groups and operation columns
		// add no column.
		for (ControlAp<?> item : getItems())
		{
			if(item.isHidden()){
				continue;
			}
			if (item instanceof EntryFieldAp) {
				columns.add(createColumn((EntryFieldAp) item, fieldkeyNameMap, numberColumns));
			} else if(item instanceof EntryFieldGroupAp) {
				columns.add(createColumnGroup((EntryFieldGroupAp) item, fieldkeyNameMap, numberColumns));
			} else if(item instanceof OperationColumnAp){
				columns.add(createOperationColumn((OperationColumnAp) item));
			}
		}
		
		// 设置数值字段与币别计量单位字段属性
		for (Map.Entry<ReportColumn, String> entry : numberColumns.entrySet()) {
			ReportColumn column = entry.getKey();
			if (StringUtils.equals("amount", column.getFieldType()) || StringUtils.equals("price", column.getFieldType())) {
				column.setCurrencyField(fieldkeyNameMap.get(entry.getValue()));
			} else if (StringUtils.equals("qty", column.getFieldType())) {
				column.setMeasureUnitField(fieldkeyNameMap.get(entry.getValue()));
			}
		}

	}
	
	/**
	 * Marks the column as an org reference when the field is an OrgField (also copying its org
	 * functions), or when it is base data whose referenced entity key is "bos_org".
	 */
	private void setRefOrg(Field<?> f, ReportColumn column) {
		if (f instanceof OrgField) {
			// 业务维度控件
			column.setRefOrg(true);
			// 设置权限属性
			column.setOrgFuncs(((OrgField) f).getOrgFuncs());
		} else {
			// 基础资料控件
			String controlKey = null;
			// ItemClassField instances are excluded from this branch.
			if (f instanceof BasedataField && !(f instanceof ItemClassField)) {
				if(((BasedataField) f).getRefBaseEntityMeta() != null) {
					controlKey = ((BasedataField) f).getRefBaseEntityMeta().getKey();
				}
			} else if (f instanceof MulBasedataField) {
				// Multi-select base data resolves its entity name through the metadata cache from
				// the stored entity id.
				if (((MulBasedataField) f).getBaseEntityId() != null) {
					MainEntityType enityType = EntityMetadataCache
							.getDataEntityTypeById(((MulBasedataField) f).getBaseEntityId());
					if (enityType != null) {
						controlKey = enityType.getName();
					}
				}
			} else if (f instanceof BasedataPropField) {
				// A property field takes its key from its control field, which is cast to
				// BasedataField.
				BasedataField controlField = (BasedataField) ((BasedataPropField) f).getControlField();
				if (controlField != null && controlField.getRefBaseEntityMeta() != null) {
					controlKey = controlField.getRefBaseEntityMeta().getKey();
				}
			}
			if (StringUtils.equals("bos_org", controlKey)) {  // 业务单元
				column.setRefOrg(true);
			}
		}

	}
	
	private ReportColumn createColumn(EntryFieldAp field, Map<String, String> fieldkeyNameMap, Map<ReportColumn, String> numberColumns)
	{
		Field<?> f = field.getField();
		// 报表工厂类会根据控件类型创建不同的字段类型
		ReportColumn column = ReportColumnFactory.createReportColumnBuilder(field);

		// Every field is recorded here, not only numeric ones, because any field may be the
		// currency or unit target of another.
		fieldkeyNameMap.put(field.getId(), column.getFieldKey());
		if (f instanceof AmountField) {
			numberColumns.put(column, ((AmountField) f).getCurrencyFieldId());
		} else if (f instanceof PriceField) {
			numberColumns.put(column, ((PriceField) f).getCurrencyFieldId());
		} else if (f instanceof QtyField) {
			numberColumns.put(column, ((QtyField) f).getUnitFieldId());
		}
		
		setRefOrg(f, column);
		
		return column;
	}
	
	/**
	 * Copies caption, width, key and style settings from the operation column; the column is
	 * hidden when its visible string is empty.
	 */
	private ReportOperationColumn createOperationColumn(OperationColumnAp operationColumnAp) {
		ReportOperationColumn column = new ReportOperationColumn();
		ColumnStyle style = new ColumnStyle();
		style.setTextAlign(operationColumnAp.getTextAlign());
		column.setOperationColItems(operationColumnAp.getOperationColItems());
		column.setCaption(operationColumnAp.getName());
		column.setWidth(operationColumnAp.getWidth());
		column.setOperationColumnShowStyle(operationColumnAp.getOperationColumnShowStyle());
		column.setFieldKey(operationColumnAp.getKey());
		column.setTableHeaderCellBackColor(operationColumnAp.getTableHeaderCellBackColor());
		column.setHide(StringUtils.isEmpty(operationColumnAp.getVisible()));
		style.setForeColor(operationColumnAp.getForeColor());
		style.setBackColor(operationColumnAp.getBackColor());
		style.setRadius(operationColumnAp.getRadius());
		style.setFontSize(operationColumnAp.getFontSize());
		column.setStyle(style);
		return column;
	}
	
	/**
	 * Builds groups recursively; only field and nested group items become children, and hidden
	 * ones are skipped. Operation columns inside a group are dropped.
	 */
	private ReportColumnGroup createColumnGroup(EntryFieldGroupAp field, Map<String, String> fieldkeyNameMap, Map<ReportColumn, String> numberColumns) {
		ReportColumnGroup column = new ReportColumnGroup();
		column.setCaption(field.getName());
		column.setMerge(field.isMerge());
		column.setFieldKey(field.getKey());
		column.setTextAlign(field.getTextAlign());
		column.setGroupCollapsible(field.isGroupCollapsible());
		column.setGroupDefaultCollapse(field.isGroupDefaultCollapse());
		column.setCtlTips(field.getCtlTips());
		column.setTableHeaderCellBackColor(field.getTableHeaderCellBackColor());
		for (ControlAp<?> item : field.getItems()) {
			if(item.isHidden()){
				continue;
			}
			if (item instanceof EntryFieldAp) {
				column.getChildren().add(createColumn((EntryFieldAp) item, fieldkeyNameMap, numberColumns));
			} else if(item instanceof EntryFieldGroupAp) {
				column.getChildren().add(createColumnGroup((EntryFieldGroupAp) item, fieldkeyNameMap, numberColumns));
			}
		}
		return column;
	}
	/**
	 * 处理冻结列数据
	 */
	private List<Map<String, String>> handleFreezeList(List<Map<String, String>> freezeList){
		// Returns one entry per item in item order, matched on "key_name". A saved entry is reused
		// as is; a missing one gets isfreeze "false". For saved entries with the same key, the
		// later one wins. A null or empty saved list returns an empty list.
		List<Map<String, String>> newFreezeList = new ArrayList<>(getItems().size());
		if (!CollectionUtils.isEmpty(freezeList)) {
			Map<String, Map<String, String>> listMap = freezeList.stream()
					.collect(Collectors.toMap(x -> x.get("freezelistkey") + "_" + x.get("listname"), v -> v, (k, v) -> v));
			for (ControlAp<?> item : getItems()) {
				Map<String, String> map = new HashMap<String, String>(1);
				String key = item.getKey() + "_" + item.getName().toString();
				if (listMap.containsKey(key)) {
					map = listMap.get(key);
				} else {
					map.put("freezelistkey", item.getKey());
					map.put("listname", String.valueOf(item.getName()));
					map.put("isfreeze", "false");
				}
				newFreezeList.add(map);
			}
		}
		return newFreezeList;
	}
	
	/**
	 * Extension plugins; converted and handed to the runtime control in
	 * setRuntimeSimpleProperties.
	 */
	private List<Plugin> reportPluginExt = new ArrayList<Plugin>();
	private List<Map<String, String>> initField;
	
	/**
	 * Stored under the name ReportPluginExt, even though the accessor is spelled
	 * getRreportPluginExt.
	 */
	@CollectionPropertyAttribute(name="ReportPluginExt", collectionItemPropertyType = Plugin.class)
	public List<Plugin> getRreportPluginExt()
	{
		return reportPluginExt;
	}

	public void setRreportPluginExt(List<Plugin> reportPluginExt)
	{
		this.reportPluginExt = reportPluginExt;
	}
	
	/**
	 * Initial field values, handed unchanged to the runtime control.
	 */
	@SimplePropertyAttribute
	public List<Map<String, String>> getInitField() {
		return initField;
	}

	public void setInitField(List<Map<String, String>> initField) {
		this.initField = initField;
	}

}
