/*
 * Card-view list control that sits under a bill list and sends its configuration and per-column
 * display metadata to the client. bindData picks one of two paths: with no stored clientMeta,
 * metaDataFormat walks the client list fields and pushes each column property through a separate
 * setColumnProperty call; otherwise it queues refreshed control config, enriches the stored item
 * tree in place with extendMetadata and asks the client to build the card view from it. Both paths
 * read the list model and entity type from parent, so setParent must run before bindData. Unknown
 * field keys raise KDBizException, and desensitized fields get a privacy block in their editor.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.privacy.PrivacyCenterTools;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.BindingContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.SingleOrgContextHelper;
import kd.bos.form.container.Container;
import kd.sdk.annotation.SdkPublic;

/**
 * 卡片视图
 */
@SdkPublic
public class ListCardView extends Container implements IListChild{
	
	/**
	 * Client key for the toolbar location; it is written only when toolbarLocation is set and is
	 * not "-1".
	 */
	private static final String TOOLBAR_LOCATION = "tl";
	private static final String ITEMS = "items";
	private static final String ORG_DATA_INDEX = "orgDataIndex";
	private static final String EDITOR = "editor";
	/**
	 * Key shared by editor maps and the client config; the config always sets it to "cardview".
	 */
	private final String TYPE="type";
	/**
	 * Key under which a combo editor holds its item rows, which setComboEditor trims by show
	 * style.
	 */
	private final String STORE="st";
	// 列表控件可见性，0:完全不可见, 1:可直接查看, 2: 可切换为可见后查看
	private int visible;
	
	//分页控件隐藏
	private boolean paginationHide;
	//控制列表的操作栏的位置
	private String toolbarLocation="-1";
	//是否显示无数据提示信息
	private boolean showNoDataTip = true;

	/**
	 * <p>Gets the location of the toolbar view.</p>
	 */
	@SimplePropertyAttribute(name = "ToolbarLocation")
	@DefaultValueAttribute("-1")
	public String getToolbarLocation(){
		return this.toolbarLocation;
	}

	/**
	 * <p>Sets the location of the toolbar view.</p>
	 * @param toolbarLocation the location of the toolbar view.
	 */
	public void setToolbarLocation(String toolbarLocation) {
		this.toolbarLocation = toolbarLocation;
	}
	
	/**
	 * <p>Gets whether the pagination component is hidden.</p>
	 *
	 * @return true if pagination component is hidden.
	 */
	@SimplePropertyAttribute(name = "PaginationHide")
	public boolean isPaginationHide(){
		return this.paginationHide;
	}

	/**
	 * <p>Sets whether the pagination component is hidden.</p>
	 * @param paginationHide true indicates the pagination component is hidden.
	 */
	public void setPaginationHide(boolean paginationHide) {
		this.paginationHide = paginationHide;
	}

	/**
	 * <p>Gets the visibility of current list control.</p>
	 * @return 0: current list is invisible. 1: current list is visible. 2: current field is invisible, but
	 * can become visible through visibility switch.
	 */
	@SimplePropertyAttribute
	public int getVisible(){
		return this.visible;
	}

	/**
	 * <p>Sets the visibility of current list control.</p>
	 * @param visible 0: current list is invisible. 1: current list is visible. 2: current field is invisible, but
	 * can become visible through visibility switch.
	 */
	@Override
	public void setVisible(int visible) {
		this.visible = visible;
	}
	
	/**
	 * Defaults to empty and is always sent as "pt", even when unset.
	 */
	private String pageType = "";

	/**
	 * <p>Get the page type.</p>
	 *
	 * @return page type string.
	 */
	@SimplePropertyAttribute(name = "PageType")
	public String getPageType(){
		return this.pageType;
	}

	/**
	 * <p>Set the page type.</p>
	 *
	 * @param type page type string.
	 */
	public void setPageType(String type){
		this.pageType = type;
	}

	/**
	 * <p>Get the property of show no data tips when the list has no data</p>
	 *
	 * @return Boolean
	 *
	 */
	@SimplePropertyAttribute(name = "ShowNoDataTip")
	@DefaultValueAttribute("true")
	public boolean isShowNoDataTip(){
		return this.showNoDataTip;
	}

	/**
	 * <p>Set whether or not to show no data tips when the list has no data</p>
	 *
	 * @param showNoDataTip Boolean
	 *
	 */
	public void setShowNoDataTip(boolean showNoDataTip){
		this.showNoDataTip = showNoDataTip;
	}

	/**
	 * 加载数据
	 */
	@Override
	public void bindData(BindingContext bctx) {
		// A null clientMeta selects the per-column path; otherwise the whole item tree is enriched
		// and sent in one call.
		if(null==clientMeta){
			metaDataFormat();
		}else {
			// 更新控件元数据
			updateControlMeta();
			// updateControlMeta has already queued the config action, so the client gets its
			// config before createCardView runs.
			IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
			// This is the same list object held in clientMeta, so extendMetadata's in-place edits
			// reach the createCardView payload and the single-org helper below.
			List<Map<String, Object>> columns = (List<Map<String, Object>>) clientMeta.get(ITEMS);
			extendMetadata(columns, parent.getListModel().getProvider());
			SingleOrgContextHelper.createCardSingleOrgContext(this, (List<Map<String, Object>>) clientMeta.get(ITEMS));
			// 调用控件远程对象createCardView方法
			clientViewProxy.preInvokeControlMethod(this.getKey(), "createCardView", new Object[]{clientMeta});
			List<Map<String, Object>> listColumns = (List<Map<String, Object>>) clientMeta.get(ITEMS);
		}
	}
	
	//加工几个字段的格式化数据
	private void metaDataFormat() {
		// Number formats come from the current query result, so the provider must already hold
		// one.
		IListModel listModel = parent.getListModel();
		NumberFormatProvider numberFormatProvider = listModel.getProvider().getQueryResult().getNumberFormatProvider();

		// Builds "entity.pk", e.g. entity "order" with key "id" gives "order.id", matched
		// case-insensitively against list field keys.
		String primaryKey = String.format("%s.%s", parent.getEntityType().getName(), parent.getEntityType().getPrimaryKey().getName());

		for (ListField listField : listModel.getProvider().getListFields()) {
			// Fields not meant for the client get no properties at all.
			if(!listField.isClient()) continue;
			// Data index lowercases the key and turns dots into underscores, e.g. "Org.Name"
			// becomes "org_name".
			setColumnProperty(listField.getListFieldKey(), "dataIndex", listField.getListFieldKey().toLowerCase().replace('.', '_'));

			// Sequence and primary key columns get only the main entity name and no editor.
			if (listField.isSeq() || primaryKey.equalsIgnoreCase(listField.getListFieldKey())) {
				// 序号列或者主键
				setColumnProperty(listField.getListFieldKey(), "entity", parent.getEntityType().getName());
				continue;
			}
			formatByField(numberFormatProvider, listField);
		}
	}

	private void formatByField(NumberFormatProvider numberFormatProvider, ListField listField) {
		// Resolves the list key against the main entity; an unresolvable key throws with code
		// FIELDNOTEXISTS000018.
		FilterField filterField = FilterField.create((MainEntityType) parent.getEntityType(),
				listField.getListFieldKey());
		if (filterField == null) {
			throw new KDBizException(BosErrorCode.fieldNotExist, parent.getEntityType().getName(),
					String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core"),
							listField.getListFieldKey(), "FIELDNOTEXISTS000018"));
		}
		// 字段标识的点号换成下划线
		setColumnProperty(listField.getListFieldKey().toLowerCase().replace('.', '_'), "entity", filterField.getEntityKey());
		// 数字框设置精度等属性格式化显示
		Map<String, Object> editor = new HashMap<String,Object>(4);
		// Decimal fields copy "nt" and "sf" from the decimal field map entry with the same list
		// key, when one exists.
		if (filterField.getFieldProp() instanceof DecimalProp) {
			editor.put(TYPE, "number");
			if (numberFormatProvider.getDecimalFieldMap().get(listField.getListFieldKey()) != null) {
				Map<String, Object> colType = numberFormatProvider.getDecimalFieldMap().get(listField.getListFieldKey());
				editor.put("nt", colType.get("nt"));
				editor.put("sf", colType.get("sf"));
			}
		} else if (filterField.getFieldProp() instanceof DateTimeProp) {
			editor.put(TYPE, "datetime");
			// A property that is both kinds ends as "date", because this put overwrites
			// "datetime".
			if (filterField.getFieldProp() instanceof DateProp) {
				editor.put(TYPE, "date");
			}
		}else if(filterField.getFieldProp() instanceof ComboProp){
			// Combo columns use the client type that the combo property reports.
			editor.put(TYPE,((ComboProp)filterField.getFieldProp()).getClientType());
		}

		doDesen(filterField, editor);
		// The editor is sent only if a type or privacy entry was added, so plain text fields get
		// no editor call.
		if (!editor.isEmpty()) {
			setColumnProperty(listField.getListFieldKey().toLowerCase().replace('.', '_'), EDITOR, editor);
		}
	}

	/**
	 * Each call is its own remote invocation on the client control, keyed by this control's key.
	 */
	public void setColumnProperty(String fieldKey, String propertyName, Object value){
		// 调用控件远程对象setCardFieldProp方法
		clientViewProxy.invokeControlMethod(this.key, "setCardFieldProp", new Object[]{fieldKey, propertyName, value});
	}

	/**
	 * 创建客户端配置属性
	 */
	@Override
    public Map<String, Object> createClientConfig(){
		Map<String,Object> map = new HashMap<String,Object>();
		// Invisibility from the base container forces "vi" to 0 whatever visible holds.
		if(isInvisible()){
			map.put("vi",0);
		}else{
			map.put("vi",visible);
		}
		map.put("phide",paginationHide);
		map.put(TYPE,"cardview");
		// Blank or "-1" means the default location, so the key is left out.
		if(StringUtils.isNotBlank(toolbarLocation) && !"-1".equals(toolbarLocation)){
			map.put(TOOLBAR_LOCATION,toolbarLocation);
		}
		map.put("pt", getPageType());
		// Sent only when false, so a missing key means the tip is shown.
		if(!showNoDataTip){
			map.put("shownodatatip", showNoDataTip);
		}
		return map;
	}

	/**
	 * 更新控件元数据
	 */
	private void updateControlMeta(){

		// The action expects the control key first and the config map second.
		List<Object> param = new ArrayList<Object>();
		param.add(getKey());
		param.add(createClientConfig());
		clientViewProxy.addAction("updateControlMetadata", param);
	}
	
	@SimplePropertyAttribute
    public Map<String, Object> getClientMeta() {
        return clientMeta;
    }

    public void setClientMeta(Map<String, Object> clientMeta) {
        this.clientMeta = clientMeta;
    }
    
	/**
	 * Item tree from the client metadata; null makes bindData take the per-column path instead of
	 * extendMetadata.
	 */
	private Map<String, Object> clientMeta;

    @Override
	public void setParent(BillList billList) {
		this.parent = billList;
	}

	/**
	 * Owning bill list; supplies list model, provider and entity type to every formatting step.
	 */
	private BillList parent;

	private void extendMetadata(List<Map<String, Object>> items, IListDataProvider provider) {
    	// Null items end the recursion, which is how leaf columns without children stop.
    	if(items==null) return;
		NumberFormatProvider numberFormatProvider = provider.getQueryResult().getNumberFormatProvider();
		for (Map<String, Object> column : items) {
			String key;
			// The original key is preferred, because after a pass dataIndex holds the underscore
			// form; e.g. "Org.Name" leaves dataIndex "org_name" and orgDataIndex "org.name".
			if(column.get(ORG_DATA_INDEX) != null) {
				key = (String)column.get(ORG_DATA_INDEX);
			} else {
				key = (String)column.get("dataIndex");
			}
			if (StringUtils.isNotEmpty(key)) {
				boolean isSeq = false;
				// Sequence detection compares keys case-insensitively against every list field.
				for (ListField listField : provider.getListFields()) {
					if (key.equalsIgnoreCase(listField.getListFieldKey()) && listField.isSeq()) {
						isSeq = true;
						break;
					}
				}
				if (isSeq){
					// 序号列
					column.put("entity", parent.getEntityType().getName());
				} else {
					extendByField(numberFormatProvider, column, key);
				}
				// 字段标识的点号换成下划线
				column.put("dataIndex", key.toLowerCase().replace('.', '_'));
				column.put(ORG_DATA_INDEX, key.toLowerCase());
			}
			// Recurses into every column, including group columns with no key, so nested items are
			// enriched too.
			extendMetadata((List<Map<String, Object>>)column.get(ITEMS), provider);
		}
	}

	private void extendByField(NumberFormatProvider numberFormatProvider, Map<String, Object> column, String key) {
		// Same lookup as formatByField, but a missing field reports code FIELDNOTEXISTS000019.
		FilterField filterField = FilterField.create((MainEntityType)parent.getEntityType(), key);
		if (filterField == null) {
			throw new KDBizException(BosErrorCode.fieldNotExist,
					parent.getEntityType().getName(), String.format(
					ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", "bos-form-core"), key, "FIELDNOTEXISTS000019"));
		}
		column.put("entity", filterField.getEntityKey());
		Map<String, Object> fieldEditor =new HashMap<String,Object>(4);
		// Decimal format and fieldstyle are added only when the provider has an entry for this
		// exact key; a missing or "true" title flag gives fieldstyle 0.
		if (numberFormatProvider != null && numberFormatProvider.getDecimalFieldMap().get(key) != null) {
			Map<String, Object> colType = numberFormatProvider.getDecimalFieldMap().get(key);
			fieldEditor.put("nt", colType.get("nt"));
			fieldEditor.put("sf", colType.get("sf"));
			// A missing "sti" counts as a shown title. "true" gives fieldstyle 0, anything else
			// gives 1.
			fieldEditor.put("fieldstyle", column.get("sti") == null || Boolean.parseBoolean(column.get("sti").toString()) ? 0 : 1);
		}
		
		// An editor already in the metadata is kept, and computed values are merged over it, so
		// matching keys take the computed value.
		Map<String, Object> editor=(Map<String, Object>)column.get(EDITOR);
		if (filterField.getFieldProp() instanceof DecimalProp) {
			fieldEditor.put(TYPE, "number");
		} else if (filterField.getFieldProp() instanceof DateTimeProp) {
			fieldEditor.put(TYPE, "datetime");
			if (filterField.getFieldProp() instanceof DateProp) {
				fieldEditor.put(TYPE, "date");
			}
		}else if(filterField.getFieldProp() instanceof ComboProp){
			setComboEditor(column, (ComboProp) filterField.getFieldProp(), key,
					filterField.getLatestParent());
			// setComboEditor replaces the column editor, so it is read again so the merge below
			// targets the combo editor.
			editor=(Map<String, Object>)column.get(EDITOR);
		}else if (filterField.getFieldProp() instanceof TimeProp) {
			fieldEditor.put(TYPE, "time");
		}


		// Privacy settings go into fieldEditor before the merge, so they reach either the existing
		// or the new editor.
		doDesen(filterField, fieldEditor);
		if(editor!=null){//get(EDITOR)不为空则合并fieldEditor
			editor.putAll(fieldEditor);
		}else{
			editor=fieldEditor;
		}
		column.put(EDITOR, editor);
	}

	//隐私字段脱敏显示设置
	private void doDesen(FilterField filterField, Map<String, Object> fieldEditor) {
		String operateType = "LIST";
		// A non-null result means the field is desensitized for list display; null leaves the
		// editor untouched.
		IDataEntityProperty thisFieldProp = PrivacyCenterTools.isDesensitized(filterField, operateType);
		if (thisFieldProp != null) {
			// 获取显示策略
			String strategy = PrivacyCenterUtils.getDesensitizeStrategy(thisFieldProp, operateType,null);
			boolean canShowDetail = false;
			// Only the "CLICKVIEW" strategy lets the user reveal the full value; every other
			// strategy keeps it hidden.
			if ("CLICKVIEW".equals(strategy)) {
				canShowDetail = true;
			}
			Map<String, Object> map = new HashMap<>(3);
			map.put("isprivacy", true);
			map.put("canshowdetail", canShowDetail);
			fieldEditor.put("privacy", map);
		}
	}

	private void setComboEditor(Map<String, Object> column, ComboProp combo, String listFieldKey,
								IDataEntityProperty srcFieldProp) {
			Map<String, Object> editor = (Map<String, Object>) column.get(EDITOR);
			String dataIndex = listFieldKey.toLowerCase().replace('.', '_');
			// A missing show style counts as 0; a present one must be an Integer for the cast.
			int showStyle = column.get("showStyle") == null ? 0 : (Integer) column.get("showStyle");

			boolean isShowTitle = true;
			if (column.get("sti") != null) {
				isShowTitle = Boolean.parseBoolean(column.get("sti").toString());
			}
			Map<String, Object> createComboEditor = createComboEditor(combo, dataIndex, showStyle, isShowTitle, editor,
					srcFieldProp);
			column.put(EDITOR, createComboEditor);
	}

	private Map<String, Object> createComboEditor(ComboProp combo, String dataIndex, int showStyle, boolean isShowTitle,
												  Map<String, Object> editor, IDataEntityProperty srcFieldProp) {
		Map<String, Object> toCreateEditor = null;
		// Title shown gives 0, title hidden gives 1.
		int fieldStyle = isShowTitle ? 0 : 1; // titlefield隐藏则启用可编辑

		// An existing editor is reused so its keys survive; otherwise a new map is filled.
		if (editor == null) {
			toCreateEditor = new HashMap<>();
		} else {
			toCreateEditor = editor;
		}

		// The shared helper fills the combo editor first, then the short key and styles are added
		// on top.
		ViewCommonUtil.setComboListColumnEditor(showStyle, combo, toCreateEditor, srcFieldProp);
		setComboEditor(showStyle, fieldStyle, dataIndex, toCreateEditor);
		return toCreateEditor;
	}

	private void setComboEditor(int showStyle, int fieldStyle, String key, Map<String, Object> editor) {
		// Short key is the text after the last underscore, e.g. "org_status" gives "status"; with
		// no underscore the index is -1 and the whole key is used.
		int lastIndexOf = key.lastIndexOf('_');
		String shortKey = key.substring(lastIndexOf + 1);

		editor.put("s", shortKey);
		editor.put("fieldstyle", fieldStyle);
		editor.put("showStyle", showStyle);

		// 按显示风格清空下拉项中不需要的列
		List<List<Object>> comboItems = (List<List<Object>>) editor.get(STORE);
		// Expects a store list under "st": style 0 clears slot 2 of each row, style 1 clears slot
		// 1, and other styles keep rows whole.
		switch (showStyle) {
			case 0:
				for (List<Object> item : comboItems) {
					item.set(2, null);
				}
				break;
			case 1:
				for (List<Object> item : comboItems) {
					item.set(1, null);
				}
				break;
			default:
				break;
		}
	}
}
