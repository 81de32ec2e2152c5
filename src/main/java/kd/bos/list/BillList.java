package kd.bos.list;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.AfterMobileListPushDownRefreshListener;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.bos.form.events.SetFilterListener;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.events.ListColumnSetListener;
import kd.bos.list.events.ListFieldsControlEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.ListRowDetailShowEvent;
import kd.bos.list.events.ListRowSelectAllEvent;
import kd.bos.list.events.SelectPageAllRowsListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 *
 * 
 *         <b>单据列表控件</b> <b>功能描述：</b>代表了一个单据列表控件，使用户能方便访问表单界面上列表控件的功能。
 */
@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {
	/**
	 * Filled only by setInnerSelectEntryEntity, and not cleared in this class.
	 */
	List<EntryEntityDto> detailGridEntityEntryEntities = new ArrayList<>();

	/**
	 * 列表控件允许用户自行设置列是否显示的属性
	 */
	public static final String VISIBLE = "visible";

	/**
	 * 列表控件设置滚动分页的替换参数，在滚动分页查询时，通过此值替换分页值
	 */
	private static final int SCROLLPAGEROWS = 10000;
	private static final int SCROLLLIMIT = 1000;
	/**
	 * 日志记录
	 */
	static Log logger = LogFactory.getLog(BillList.class);
	/**
	 * 在用户列表设置中，标识列表字段的key
	 */
	private static final String LIST_FIELD_KEY = "listFieldKey";
	private static final String BOS_FORM_CORE = "bos-form-core";
	private static final String DATACOUNT = "datacount";
	private static final String IS_GETREALCOUNT = "isgetrealcount";
    private static final String DE_SELECT_ROWS = "deselectRows";

	static Method InteServiceHelper_getUserFormat;

	/**
	 * 列表缓存接口，用于抽象列表的缓存
	 */
	private ListCache listCache;
	/**
	 * 列表选择器，可以获取选中行的主键、获取客户端选中行的分录主键
	 */
	BillListSelection billListSelection;
	/**
	 * 列表控件关联的实体类型
	 */
	private EntityType entityType;
	/**
	 * 列表控件的数据模型
	 */
	private IListModel listModel;
	/**
	 * 列表控件使用的用户交互选项
	 */
	ListUserOption listUserOption;
	/**
	 * 表单关联的实体id
	 */
	private String bindEntityId;

	/**
	 * 主业务组织对应的qfilter
	 */
	private QFilter mainOrgQFilter;

	/**
	 * 查询的hasFilter 
	 */
	private static final String HAS_FILTER = "hasFilter";
	
	/**
	 * 内部的数据包监听器
	 */
	private Consumer<PackageDataEvent> innerPackageDataListener;

	private QFilter innerQFilter;
	
	private boolean isIndexMode=false;
	

	/**
	 * 获取是否为首页模式
	 * @return
	 */
	public boolean isIndexMode() {
		return isIndexMode;
	}

	/**
	 * 设置是否为首页模式
	 * @param isIndexMode
	 */
	public void setIndexMode(boolean isIndexMode) {
		this.isIndexMode = isIndexMode;
	}

	/**
	 * 转单查询方式
	 */
	private String queryType = "0";

	/**
	 * 获取转单查询方式
	 *  
	 * @return 查询方式
	 */
	@SimplePropertyAttribute
	@DefaultValueAttribute("0")
	public String getQueryType() {
		return queryType;
	}

	/**
	 * 设置转单查询方式
	 * @param queryType
	 */
	@SdkInternal
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	/**
	 * 全选
	 */
	private boolean selectedAll = true;

	/**
	 * 是否全选
	 * 
	 * @return  是否全选
	 */
	@SimplePropertyAttribute(name = "SelectedAll")
	@DefaultValueAttribute("true")
	public boolean isSelectedAll() {
		return selectedAll;
	}

	/**
	 * 设置是否全选
	 * @param selectedAll
	 */
	@SdkInternal
	public void setSelectedAll(boolean selectedAll) {
		this.selectedAll = selectedAll;
	}

	/**
	 * 默认排序
	 */
	private boolean defaultOrder = true;

	/**
	 * 是否默认排序
	 *  
	 * @return 是否默认排序
	 */
	@SimplePropertyAttribute(name = "DefaultOrder")
	@DefaultValueAttribute("true")
	public boolean isDefaultOrder() {
		return defaultOrder;
	}

	/**
	 * 设置是否默认排序
	 * @param defaultOrder
	 */
	@SdkInternal
	public void setDefaultOrder(boolean defaultOrder) {
		this.defaultOrder = defaultOrder;
	}

	/**
	 * 列表排序
	 */
	private List<FieldSort> sortSetting = new ArrayList<FieldSort>();
	/**
	 * 币别换算字段
	 */
	private MulCurrencyFields mulCurrencyFields;

	/**
	 * 获取列表排序属性
	 * 
	 * @return
	 */
	@CollectionPropertyAttribute(name = "SortSetting", collectionItemPropertyType = FieldSort.class)
	public List<FieldSort> getSortSetting() {
		return this.sortSetting;
	}

	/**
	 * ide反写使用，开发不要使用！
	 * 
	 * @param sortSetting
	 */
	@SdkInternal
	public void setSortSetting(List<FieldSort> sortSetting) {
		// Keeps the given list instance. Later changes to it show up in the list's sort setting.
		this.sortSetting = sortSetting;
	}


	@ComplexPropertyAttribute
	public MulCurrencyFields getMulCurrencyFields() {
		return mulCurrencyFields;
	}

	public void setMulCurrencyFields(MulCurrencyFields mulCurrencyFields) {
		this.mulCurrencyFields = mulCurrencyFields;
	}

	private List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList<>();
	
	/**
	 * 
	 * <p>功能描述：添加列对应的比较类型的事件</p>
	 * @param listColumnCompareTypesSetListener 列对应的比较类型的事件实例
	 */
	public void addListColumnCompareTypesSetListener(ListColumnCompareTypesSetListener listColumnCompareTypesSetListener){
		this.listColumnCompareTypesSetListeners.add(listColumnCompareTypesSetListener);
	}

	/**
	 * 
	 * <p>功能描述：获取ListColumnCompareTypesSetListener监听器数组</p>
	 * @return
	 */
	public List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
		// Returns the live list, so changes made by the caller affect which listeners are held.
		return listColumnCompareTypesSetListeners;
	}
	
    /**
     * 
     * <p>
     * 功能描述：设置ListColumnCompareTypesSetListener监听器数组
     * </p>
     * <p>
     * 使用说明/注意事项：不建议用户调用
     * </p>
     * 
     * @param listColumnCompareTypesSetListeners
     */
    public void setListColumnCompareTypesSetListeners(final List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners) {
        // The given list is kept as is. Later adds go into the caller's list, and passing null
        // makes the add method throw.
        this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
    }

	@Override
	@SdkInternal
	public void setView(IFormView view) {
		super.setView(view);

		// The cache is keyed by the page cache and this control's key, so two lists on one form
		// keep separate state. It must be built before the selection helper, which is seeded from
		// it on the next lines. Almost every lazy getter below also reads it.
		listCache = new ListCache((IPageCache) view.getService(IPageCache.class), getKey());

		billListSelection = new BillListSelection(this);
		billListSelection.setCachedListFields(listCache.getCachedListFields());
		billListSelection.setCachedListKeyFields(listCache.getCachedListKeyFields());
	}

	/**
	 * 获取列表缓存接口
	 * 
	 * @return 列表缓存接口
	 */
	@SdkInternal
	protected ListCache getListCache() {
		return this.listCache;
	}

	private FilterCondition filter;

	/**
	 * 获取用户设置的过滤条件
	 * 
	 * @return filter 用户设置的过滤条件
	 */
	@SdkInternal
	@ComplexPropertyAttribute
	public FilterCondition getFilter() {
		return filter;
	}

	/**
	 * 设置用户设置的过滤条件
	 * 
	 * @param filter
	 */
	@SdkInternal
	public void setFilter(FilterCondition filter) {
		this.filter = filter;
	}



	private String innerSelectEntryEntity;

	/**
	 * Only the first entry whose key matches, ignoring case, is appended. The target list is never
	 * cleared here, so each call can add another element. A null argument throws once any selected
	 * entry entity exists.
	 */
	protected void setInnerSelectEntryEntity(String innerSelectEntryEntity) {
		this.innerSelectEntryEntity = innerSelectEntryEntity;
		for (EntryEntityDto entryEntityDto : this.getSelectedEntryEntityDtos()) {
			if (this.innerSelectEntryEntity.equalsIgnoreCase(entryEntityDto.getKey())) {
				detailGridEntityEntryEntities.add(entryEntityDto);
				break;
			}
		}
	}

	private boolean isIncludeParent = true;

	@SdkInternal
	protected void setIncludeParent(boolean isIncludeParent) {
		this.isIncludeParent = isIncludeParent;
	}
	@SdkInternal
	boolean isIncludeParent() {
		return isIncludeParent;
	}

	private String summaryFieldId;
	private SummaryFieldIds summaryFieldIds;
	private Boolean enableCustomSum;

	/**
	 * 获取合计的字段id
	 *
	 * @return 合计字段的业务标识
	 */
	@SdkInternal
	@SimplePropertyAttribute
	public String getSummaryFieldId() {
		return summaryFieldId;
	}

	/**
	 * 设置合计的字段业务标识
	 * 
	 * @param summaryFieldId 合计字段的业务标识
	 */
	@SdkInternal
	public void setSummaryFieldId(String summaryFieldId) {
		this.summaryFieldId = summaryFieldId;
	}

	/**
	 * 多字段合计设置属性
	 * 
	 * @return
	 */
	@ComplexPropertyAttribute
	public SummaryFieldIds getSummaryFieldIds() {
		return summaryFieldIds;
	}

	public void setSummaryFieldIds(SummaryFieldIds summaryFieldIds) {
		this.summaryFieldIds = summaryFieldIds;
	}

	/**
	 * Resolves in three steps: the field, then the list cache, then true. When both are null, the
	 * fallback goes through the setter, so true is also written to the cache. After the first call
	 * the field is never null, so unboxing on return cannot fail.
	 */
	public boolean isEnableCustomSum() {
		if (enableCustomSum == null) {
			enableCustomSum = listCache.isEnableCustomSum();
		}
		if (enableCustomSum == null) {
			this.setEnableCustomSum(true);
		}
		return enableCustomSum;
	}

	/**
	 * Writes through to the list cache, so setView must have run first. The value then survives
	 * into later requests that share the same page cache.
	 */
	public void setEnableCustomSum(boolean enableCustomSum) {
		this.enableCustomSum = enableCustomSum;
		this.listCache.setEnableCustomSum(enableCustomSum);
	}

	private boolean hasFilter = false;
	private Tips ctlTips;
	private QFilter specialDataPermQFilter;
	private List<QFilter> dataPermQFilters;
	private String defaultView;

	/**
	 * <p>功能描述：查询的hasFilter</p>
	 * <p>使用说明/注意事项：用于用户列表界面标识设置过过滤条件的样式区分</p>
	 * 
	 * @return
	 */
	@SimplePropertyAttribute(name = "HasFilter")
	@DefaultValueAttribute("false")
	@SdkInternal
	public boolean isHasFilter() {
		return hasFilter;
	}

	/**
	 * <p>功能描述：设置hasFilter</p>
	 * 
	 * @param hasFilter
	 */
	@SdkInternal
	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}
	/**
	 * 获取列表控件提示
	 * @return
	 */
	@ComplexPropertyAttribute
	@SdkInternal
	public Tips getCtlTips() {
		return ctlTips;
	}

	@SdkInternal
	public void setCtlTips(Tips ctlTips) {
		this.ctlTips = ctlTips;
	}

	/**
	 * Lazily filled from the list cache and re-read while it stays null. The setter below writes
	 * through, so both stay in step.
	 */
	@SdkInternal
	public QFilter getMainOrgQFilter() {
		if (this.mainOrgQFilter == null) {
			mainOrgQFilter = listCache.getMainOrgQFilter();
		}
		return this.mainOrgQFilter;
	}

	@SdkInternal
	public void setMainOrgQFilter(QFilter mainOrgQFilter) {
		this.mainOrgQFilter = mainOrgQFilter;
		listCache.setMainOrgQFilter(mainOrgQFilter);
	}
	
	/**
	 * Same lazy pattern as the main org filter: the field first, then the list cache.
	 */
	@SdkInternal
	public QFilter getSpecialDataPermQFilter() {
		if (this.specialDataPermQFilter == null) {
			specialDataPermQFilter = listCache.getSpecialDataPermQFilter();
		}
		return this.specialDataPermQFilter;
	}

	@SdkInternal
	public void setSpecialDataPermQFilter(final QFilter specialDataPermQFilter) {
		this.specialDataPermQFilter = specialDataPermQFilter;
		listCache.setSpecialDataPermQFilter(specialDataPermQFilter);
	}
	

	/**
	 * Same lazy pattern. The returned list is the stored instance, not a copy.
	 */
	@SdkInternal
	public List<QFilter> getDataPermQFilters() {
		if (this.dataPermQFilters == null) {
			dataPermQFilters = listCache.getDataPermQFilters();
		}
		return this.dataPermQFilters;
	}

	@SdkInternal
	public void setDataPermQFilters(final List<QFilter> dataPermQFilters) {
		this.dataPermQFilters = dataPermQFilters;
		listCache.setDataPermQFilters(dataPermQFilters);
	}

	@SdkInternal
	@SimplePropertyAttribute
	public String getDefaultView() {
		return defaultView;
	}

	@SdkInternal
	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}

	/**
	 * 列表设置
	 */
	private List<Map<String, Object>> listFieldsControlColumns;

	/**
	 * ide反写使用，开发不要使用！
	 * 
	 * @param listFieldsControlColumns
	 */
	@SdkInternal
	public void setListFieldsControlColumns(List<Map<String, Object>> listFieldsControlColumns) {
		this.listFieldsControlColumns = listFieldsControlColumns;
	}

	/**
	 * Uses the bill form id when it is not blank. Otherwise it builds entity type id, entity name
	 * and control key joined by dots, e.g. "t1.e1.billlistap".
	 */
	private String getListFieldsControlColumnsKey() {
		return StringUtils.isNotBlank(getBillFormId()) ? getBillFormId()
				: getView().getFormShowParameter().getFormConfig().getEntityTypeId() + '.'
				+ this.getEntityType().getName() + "." + this.getKey();
	}

	/**
	 * The scheme id is appended only outside lookup mode. For example, "bd_x" with scheme "123"
	 * gives "bd_x.123". A lookup list therefore shares one column setting across all schemes.
	 */
	private String getListColumnSettingKey(String schemeId) {
		String listFieldsControlKey = getListFieldsControlColumnsKey();
		if (StringUtils.isNotBlank(schemeId) && !isLookUp()) {
			listFieldsControlKey += "." + schemeId;
		}
		return listFieldsControlKey;
	}


	/**
	 * 获取列表控件当前用户的列表控制字段
	 * 
	 * @return
	 */
    @SdkInternal
    public List<Map<String, Object>> getListFieldsControlColumns() {
    		
		return getListFieldsControlColumns(getListCache().getSchemeId());
	}
    
    /*
     * 获取列表控制字段
     * 
     * @param schemeId
     * 方案id
     * 
     * @return List<Map<String, Object>> 列表控制字段列表
     */
	private List<Map<String, Object>> getListFieldsControlColumns(String schemeId) {
		// The result is cached after the first call. Later calls with a different scheme id return
		// the same list, until the setter replaces it. A blank stored setting is cached as an
		// empty list, so the user setting is not read again. The method never returns null.
		if (listFieldsControlColumns == null) {
			String setting = getModel().getCurrUserSetting(getListColumnSettingKey(schemeId));
			if (StringUtils.isNotBlank(setting)) {
				listFieldsControlColumns = SerializationUtils.fromJsonStringToList(setting, Map.class);
			}
		}
		if (listFieldsControlColumns == null) {
			listFieldsControlColumns = new ArrayList<>();
		}
		return listFieldsControlColumns;
	}

	/**
	 * 用户自定义合计字段
	 */
	private List<String> userSummaryFields;

	/**
	 * ide反写使用，开发不要使用！
	 * 
	 * @param userSummaryFields
	 */
	@SdkInternal
	public void setUserSummaryFields(List<String> userSummaryFields) {
		this.userSummaryFields = userSummaryFields;
	}

	/**
	 * Keyed by the bill form or entity id, not the bill form id that the column setting key uses.
	 * Both branches end in ".userSummaryFields".
	 */
	private String getUserSummaryFieldsKey() {
		return StringUtils.isNotBlank(getBillFormOrEntityId()) ? getBillFormOrEntityId() + ".userSummaryFields"
				: getView().getFormShowParameter().getFormConfig().getEntityTypeId() + '.'
				+ this.getEntityType().getName() + "." + this.getKey() + ".userSummaryFields";
	}

	/**
	 * When custom sums are disabled, a new empty list is returned on every call and the field is
	 * left untouched. If the feature is enabled later, the stored setting is still read.
	 */
	private List<String> getUserSummaryFields() {
		if (!isEnableCustomSum()) {
			return new ArrayList<>(0);
		}
		if (userSummaryFields == null) {
			String setting = getModel().getCurrUserSetting(getUserSummaryFieldsKey());
			if (StringUtils.isNotBlank(setting)) {
				userSummaryFields = SerializationUtils.fromJsonStringToList(setting, String.class);
			} else {
				userSummaryFields = new ArrayList<>(0);
			}
		}
		return userSummaryFields;
	}

	/**
	 * A non-blank single summary field takes precedence, and the multi-field setting is ignored in
	 * that case. With neither set, the list is empty.
	 */
	private List<String> designerSummaryFields() {
		List<String> designerSummaryFields = new ArrayList<>();
		
		if (StringUtils.isNotBlank(this.summaryFieldId)) {
			designerSummaryFields.add(this.summaryFieldId);
		}
		else if ( summaryFieldIds != null)
		{
			for (SummaryFieldId summaryFieldId : summaryFieldIds.getSummaryFieldIds())
			{
				designerSummaryFields.add(summaryFieldId.getFieldName());
			}
		}
		
		return designerSummaryFields;
	}

	/**
	 * Entries lacking either the visible value or the field key are skipped. The visible value
	 * must parse as an integer, or this throws. If a field key appears twice, the later entry
	 * wins. The final flag also depends on whether the form was opened with list show parameters
	 * and whether the list is a lookup.
	 */
	@SdkInternal
	protected Map<String, Boolean> getUserListColumnsVisibleMap() {
		Map<String, Boolean> userListColumnsVisibleMap = new HashMap<>(16);
		List<Map<String, Object>> userListColumns = getListFieldsControlColumns();

		for (Map<String, Object> listFieldsControlColumn : userListColumns) {
			Object visbileObject = listFieldsControlColumn.get(VISIBLE);
			Object listFieldKeyObject = listFieldsControlColumn.get(LIST_FIELD_KEY);
			if (visbileObject != null && listFieldKeyObject != null) {
				int visibleValue = Integer.parseInt(visbileObject.toString());
				boolean isListShowParam = getView().getFormShowParameter() instanceof ListShowParameter;
				userListColumnsVisibleMap.put(listFieldKeyObject.toString(),
						ViewCommonUtil.getListColumnVisible(isListShowParam, this.isLookUp(), visibleValue));
			}
		}

		return userListColumnsVisibleMap;
	}

	private List<Long> selectedMainOrgIds;

	/**
	 * Lazily read from the list cache. If nothing was stored this can return null, which is why
	 * the setter expects an empty list when the user selected nothing.
	 */
	public List<Long> getSelectedMainOrgIds() {
		if (selectedMainOrgIds == null) {
			selectedMainOrgIds = listCache.getSelectedMainOrgIds();
		}
		return selectedMainOrgIds;
	}

	/**
	 * 设置已选择的主业务单元上下文，若用户未选择也请设置一个空列表
	 *
	 * @param selectedMainOrgIds 已选择的主业务单元
	 */
	@SdkInternal
	public void setSelectedMainOrgIds(List<Long> selectedMainOrgIds) {
		this.selectedMainOrgIds = selectedMainOrgIds;
		listCache.setSelectedMainOrgIds(selectedMainOrgIds);
	}

	/**
	 * 平台内部使用，客户使用不要用此参数
	 */
	private BeforeCreateListColumnsArgs beforeCreateListColumnsArgs = null;
	@SdkInternal
	public BeforeCreateListColumnsArgs getBeforeCreateListColumnsArgs() {
		return beforeCreateListColumnsArgs;
	}

	@SdkInternal
	public void setBeforeCreateListColumnsArgs(BeforeCreateListColumnsArgs beforeCreateListColumnsArgs) {
		this.beforeCreateListColumnsArgs = beforeCreateListColumnsArgs;
	}

	List<Consumer<ChatEvent>> chatListeners = new ArrayList<>();

	/**
	 * 获取监听器
	 *
	 * @return
	 */
	public List<Consumer<ChatEvent>> getChatListeners() {
		return chatListeners;
	}

	/**
	 * 设置监听器
	 *
	 * @param chatListeners 监听器
	 */
	public void setChatListeners(List<Consumer<ChatEvent>> chatListeners) {
		// Keeps the caller's list. A null list makes addChatListener throw.
		this.chatListeners = chatListeners;
	}

	/**
	 * 添加监听事件
	 *
	 * @param chatListener 监听事件
	 */
	public void addChatListener(Consumer<ChatEvent> chatListener) {
		this.chatListeners.add(chatListener);
	}

	private List<Consumer<EventObject>> clearSelectionListeners = new ArrayList<>();

	/**
	 * 获取清除选择事件
	 *
	 * @return
	 */
	public List<Consumer<EventObject>> getClearSelectionListeners() {
		return clearSelectionListeners;
	}


	/**
	 * 设置清除选择事件
	 *
	 * @param clearSelectionListeners 清除选择事件
	 */
	public void setClearSelectionListeners(List<Consumer<EventObject>> clearSelectionListeners) {
		// Keeps the caller's list. A null list makes addClearSelectionListener throw.
		this.clearSelectionListeners = clearSelectionListeners;
	}

	/**
	 * 添加清除选择事件
	 *
	 * @param clearSelectionListener 清除选择事件
	 */
	public void addClearSelectionListener(Consumer<EventObject> clearSelectionListener) {
		this.clearSelectionListeners.add(clearSelectionListener);
	}


	/**
	 * 平台内部使用
	 */
	private ControlContext context = null;
	
	@SdkInternal
	public void setContext(ControlContext context) {
		this.context = context;
	}
	
	/**
	 * 平台内部使用
	 *
	 * @return ControlContext
	 */
	@SdkInternal
	public ControlContext getContext() {
		// Created once, on first access. The bill form id is captured at that moment, so later
		// changes to it are not reflected in this context.
		if (context == null) {
			context = new ControlContext();
			
			context.setBillFormId(this.getBillFormOrEntityId());
		}
		return context;
	}
	
	FieldControlRules fieldControlRules;
	public void setFieldControlRules(FieldControlRules fieldControlRules) {
		this.fieldControlRules = fieldControlRules;
		this.listCache.setFieldControlRules(fieldControlRules);
	}
	/**
	 * Lazily read from the list cache, and written through by the setter above.
	 */
	public FieldControlRules getFieldControlRules() {
		if (fieldControlRules == null) {
			fieldControlRules = listCache.getFieldControlRules();
		}
		return fieldControlRules;
	}

	private boolean isClearSelection;
	
	public boolean isClearSelection() {
		return this.isClearSelection;
	}
	
	public void setClearSelection(boolean isClearSelection) {
		this.isClearSelection = isClearSelection;
	}

	private boolean isMultiKeySearch = false;

	@Deprecated
	@SimplePropertyAttribute(name = "MultiKeySearch")
	public boolean isMultiKeySearch() {
		return isMultiKeySearch;
	}

	@Deprecated
	public void setMultiKeySearch(boolean isMultiKeySearch) {
		this.isMultiKeySearch = isMultiKeySearch;
	}

	private String orderBy;

	/**
	 * 获取OrderBy
	 *
	 * @return
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * 设置排序
	 *
	 * @param orderBy
	 */
	@KSMethod
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	private String entryEntity;

	/**
	 * 获取分录属性
	 * 
	 * @return 分录属性
	 */
	public String getEntryEntity() {
		// Lazily filled from the list cache. A null from the cache is not remembered, so the cache
		// is asked again on each call.
		if (entryEntity == null) {
			this.entryEntity = listCache.getEntryEntity();
		}
		return this.entryEntity;
	}

	/**
	 * 设置分录属性
	 * 
	 * @param entryEntity 分录属性
	 */
	public void setEntryEntity(String entryEntity) {
		// A null value is not written to the cache. The getter then falls back to the cached
		// value, so passing null does not clear the entry entity.
		this.entryEntity = entryEntity;
		if (entryEntity != null) {
			listCache.setEntryEntity(this.entryEntity);
		}
	}

	private String listFilter;

	/**
	 * <p>使用说明/注意事项：QFilter序列化的string</p>
	 * 
	 * @param listFilter
	 */
	@Deprecated
	public void setListFilter(String listFilter) {
		this.listFilter = listFilter;
	}
	
	/**
	 * <p>功能描述：设置初始化过滤条件</p> 
	 * 
	 * @param filter where
	 * @param params 待格式化值
	 */
	@Deprecated
	public void setFilter(String filter, Object... params) {
		// A blank filter leaves any earlier list filter untouched. Only the serialized form of the
		// built QFilter is kept.
		if (StringUtils.isNotBlank(filter)) {
			 QFilter qFilter = QFilter.of(filter, params);
			 listFilter = qFilter.toSerializedString();
		}
	}

	/**
	 * <p>功能描述：设置QFilter过滤条件</p> 
	 * 
	 * @param qFilter
	 */
	public void setFilter(QFilter qFilter) {
		// A null filter is ignored rather than clearing the previous list filter.
		if (qFilter != null) {
			listFilter = qFilter.toSerializedString();
		}
	}
	
	private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

	/**
	 * 添加表单填充事件
	 * 
	 * @param packageDataListener 监听器
	 */
	public void addPackageDataListener(Consumer<PackageDataEvent> packageDataListener) {
		this.packageDataListeners.add(packageDataListener);
	}

	private final List<BeforePackageDataListener> beforePackageDataListeners = new ArrayList<>();

	/**
	 * 添加之前的表单填充事件
	 * 
	 * @param beforePackageDataListener 填充事件
	 */
	public void addBeforePackageDataListener(BeforePackageDataListener beforePackageDataListener) {
		this.beforePackageDataListeners.add(beforePackageDataListener);
	}

	private final List<Consumer<ListFieldsControlEvent>> listFieldsControlListeners = new ArrayList<>();

	/**
	 * 添加列表字段控制事件
	 * 
	 * @param listFieldsControlListener 监听器
	 */
	public void addListFieldsControlListeners(Consumer<ListFieldsControlEvent> listFieldsControlListener) {
		this.listFieldsControlListeners.add(listFieldsControlListener);
	}

	private final List<Consumer<ListRowDetailShowEvent>> listRowDetailShowListeners = new ArrayList<>();

	/**
	 * 添加行详细事件，使用此事件，可以设置列表详细信息
	 * 
	 * @param listRowDetailShowListener 监听器
	 */
	public void addListRowDetailShowListeners(Consumer<ListRowDetailShowEvent> listRowDetailShowListener) {
		this.listRowDetailShowListeners.add(listRowDetailShowListener);
	}

	private final List<Consumer<ListRowSelectAllEvent>> listRowSelectAllListeners = new ArrayList<>();

	/**
	 * <p>
	 * 功能描述：选中全部行事件
	 * </p>
	 * <p>
	 * 使用说明/注意事项：平台使用，慎重使用
	 * </p>
	 * 
	 * @param listRowSelectAllListener 监听器
	 */
	public void addListRowSelectAllListeners(Consumer<ListRowSelectAllEvent> listRowSelectAllListener) {
		this.listRowSelectAllListeners.add(listRowSelectAllListener);
	}

	// 监听器
	private final List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();

	/**
	 * 添加绑定数据的之前事件
	 *  
	 * @param listener 监听器
	 */
	public void addBeforeBindDataListener(BeforeBindDataListener listener) {
		this.beforeBindDataListeners.add(listener);
	}
	
	// 监听器
	private final List<AfterBindDataListener> afterBindDataListeners = new ArrayList<>();

	/**
	 * 添加数据绑定之后事件，在此事件中可以做一些刷新之后的UI组件数据重新设置等
	 *  
	 * @param listener 监听器
	 */
	public void addAfterBindDataListener(AfterBindDataListener listener) {
		this.afterBindDataListeners.add(listener);
	}
	
	// 监听器
	private final List<SetFilterListener> setFilterListeners = new ArrayList<>();

	/**
	 * 添加修改查询条件的事件，在此事件中可以修改QFilter
	 *  
	 * @param listener 监听器
	 */
	public void addSetFilterListener(SetFilterListener listener) {
		this.setFilterListeners.add(listener);
	}

	// 监听器
	private final List<ListColumnSetListener> listColumnSetFilterListeners = new ArrayList<>(10);

	/**
	 * 添加列表列设置事件
	 *  
	 * @param listener 监听器
	 */
	public void addListColumnSetFilterListener(ListColumnSetListener listener) {
		this.listColumnSetFilterListeners.add(listener);
	}

	// 监听器
	private final List<SelectPageAllRowsListener> selectPageAllRowsListeners = new ArrayList<>(10);

	/**
	 * 添加列表全选当前页事件。该事件用于订阅用户列表选中本页全部行并需要更新选中项场景。
	 *  
	 * @param listener 监听器
	 */
	@KSMethod
	public void addSelectPageAllRowsListener(SelectPageAllRowsListener listener) {
		this.selectPageAllRowsListeners.add(listener);
	}

	// 监听器
	private final List<ListRowClickListener> listRowClickListeners = new ArrayList<>();

	/**
	 * 添加列表行点击事件
	 *  
	 * @param listener 监听器
	 */
	@KSMethod
	public void addListRowClickListener(ListRowClickListener listener) {
		this.listRowClickListeners.add(listener);
	}

	// 监听器
	private final List<ListRowClickListener> listRowDoubleClickListeners = new ArrayList<>();

	/**
	 * 添加双击事件监听
	 *  
	 * @param listener 监听器
	 */
	public void addListRowDoubleClickListener(ListRowClickListener listener) {
		this.listRowDoubleClickListeners.add(listener);
	}

	// 监听器
	private final List<CreateListDataProviderListener> createListDataProviderListeners = new ArrayList<>();
	// 监听器
	private final List<AfterMobileListPushDownRefreshListener> mobileListPushDownRefreshListeners = new ArrayList<>();

	/**
	 * 添加创建列表数据事件
	 * @param listener 监听器
	 */
	@KSMethod
	public void addCreateListDataProviderListener(CreateListDataProviderListener listener) {
		this.createListDataProviderListeners.add(listener);
	}

	private List<CreateListColumnsListener> createListColumnsListenerListeners = new ArrayList<>();

	/**
	 * 添加修改列表列的事件
	 *
	 * @param listener 监听器
	 */
	@KSMethod
	public void addCreateListColumnsListener(CreateListColumnsListener listener) {
		this.createListColumnsListenerListeners.add(listener);
	}

	private final List<ActiveViewListener> activeViewListeners = new ArrayList<>();

	/**
	 * 客户端事件监听方式，建议全部使用此方法添加事件监听
	 *
	 * @param listener 监听器
	 */
	public void addActiveViewListener(ActiveViewListener listener) {
		this.activeViewListeners.add(listener);
	}


	 
}
