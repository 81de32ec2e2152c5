/*
 * Backs a paged list grid on a form. It turns entity metadata, the user's saved column settings,
 * several filter sources and plugin listeners into query results, and pushes them to the client
 * through the client view proxy. A full refresh runs in this order: bindData resets paging in
 * setPageCache, then getListData and getData build the columns, prepare the IListModel, merge the
 * filters in createFilterparameter, query, and work out the paging, counts and totals.
 * afterGetListData then restores the selection and sends number formats. Most state lives in
 * listCache, which is created in setView from the page cache and the control key. Many getters
 * read lazily from it and the setters write through to it, so setView must run before anything
 * else. Exact counts, totals and the exceed check each come in their own client round trip.
 */
package kd.bos.list;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import kd.bos.algo.DataSet;
import kd.bos.base.BasedataHelper;
import kd.bos.base.IBasedataController;
import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.BillListConfig;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListModelContext;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.entity.datamodel.QueryType;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterBuilderParameter;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.ModelTypeFilterValueSetter;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.BaseDataColumnDesc;
import kd.bos.entity.list.column.PKColumnDesc;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.CreaterProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.ExchangeRateProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.QtyProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.exception.XDBErrorCode;
import kd.bos.filter.ListSysPublicParameter;
import kd.bos.form.BindingContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ActiveViewEvent;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.AfterMobileListPushDownRefreshEvent;
import kd.bos.form.events.AfterMobileListPushDownRefreshListener;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.EntryHyperLinkClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.ListColumnCompareTypesSetListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.ScrollListEvent;
import kd.bos.form.events.ScrollListListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.bos.form.field.events.BasedataControllerSourceEnum;
import kd.bos.form.field.events.ListExpandEvent;
import kd.bos.form.field.events.ListExpandListener;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.list.column.ListTemplateTextColumnDesc;
import kd.bos.list.events.BillListGetEntityTypeListener;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.events.ListBeforeBindDataEvent;
import kd.bos.list.events.ListColumnFilterCollection;
import kd.bos.list.events.ListColumnSetListener;
import kd.bos.list.events.ListFieldsControlEvent;
import kd.bos.list.events.ListHyperLinkClickEvent;
import kd.bos.list.events.ListHyperLinkClickListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.ListRowClickType;
import kd.bos.list.events.ListRowDetailShowEvent;
import kd.bos.list.events.ListRowFilterEvent;
import kd.bos.list.events.ListRowSelectAllEvent;
import kd.bos.list.events.ListRowSortEvent;
import kd.bos.list.events.QueryBillDataCountEvent;
import kd.bos.list.events.QueryBillDataCountListener;
import kd.bos.list.events.QueryExceedMaxCountEvent;
import kd.bos.list.events.QueryExceedMaxCountListener;
import kd.bos.list.events.QueryRealCountEvent;
import kd.bos.list.events.QueryRealCountListener;
import kd.bos.list.events.QuerySumDataEvent;
import kd.bos.list.events.QuerySumDataListener;
import kd.bos.list.events.SelectPageAllRowsEvent;
import kd.bos.list.events.SelectPageAllRowsListener;
import kd.bos.list.events.SetCellFieldValueArgs;
import kd.bos.list.events.SetCellFieldValueEvent;
import kd.bos.list.events.SetCellFieldValueListener;
import kd.bos.list.events.SetCellsDataListener;
import kd.bos.list.query.ListBillParameter;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.list.query.QueryFactory;
import kd.bos.list.query.impl.BaseDataQuery;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.ORMException;
import kd.bos.orm.query.QFilter;
import kd.bos.param.ParameterReader;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.IUserService;
import kd.bos.utils.DbTypeConverter;
import kd.bos.utils.SortUtil;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.apache.commons.beanutils.BeanUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * 
 *         <b>单据列表控件</b> <b>功能描述：</b>代表了一个单据列表控件，使用户能方便访问表单界面上列表控件的功能。
 * BillList is the list control. It displays data on the form.
 * 列表控件
 * 单据列表控件
 */
@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {
	// Entry entities of the detail grid
	/**
	 * Filled by setInnerSelectEntryEntity and by getDetailGridData, and not cleared in this class.
	 * 给列表数据赋值的时候使用
	 * 单据列表中定制分录信息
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
	/**
	 * Row window for scroll loading. resetScrollState sets the grid's scroll limit to the same
	 * 1000 rows.
	 */
	private static final int SCROLLLIMIT = 1000;
	/**
	 * 日志记录
	 */
	static Log logger = LogFactory.getLog(BillList.class);

    static {
        // The helper class is resolved by name at class load. If the class or its
        // getUserFormat(Long) method cannot be found, the exception is only logged and the static
        // Method handle stays null, so any code that invokes it has to check for null first.
        try {
            InteServiceHelper_getUserFormat = Class.forName("kd.bos.servicehelper.inte.InteServiceHelper").getMethod("getUserFormat", Long.class);
        } catch (Exception e) {
            logger.error(e);
        }
    }

	/**
	 * 在用户列表设置中，标识列表字段的key
	 */
	private static final String LIST_FIELD_KEY = "listFieldKey";
	private static final String BOS_FORM_CORE = "bos-form-core";
	private static final String DATACOUNT = "datacount";
	private static final String IS_GETREALCOUNT = "isgetrealcount";
    /**
     * Client method name used to take rows out of the client selection. removeSelectRow sends the
     * same name as a literal.
     */
    private static final String DE_SELECT_ROWS = "deselectRows";

	// 获取用户格式的方法句柄，在静态块中通过反射加载
	static Method InteServiceHelper_getUserFormat;

	/**
	 * 列表缓存接口，用于抽象列表的缓存
	 * Auxiliary property of list.
	 * 列表缓存对象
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
	 * List model.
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
	
	//内部数据打包事件
	/**
	 * 内部的数据包监听器
	 */
	private Consumer<PackageDataEvent> innerPackageDataListener;

	/** Inner query filter, added to the list filters. */
	private QFilter innerQFilter;
	
	/**
	 * Index mode changes getData in two ways. In Simplest page mode the "islastpage" flag is not
	 * sent, and when the row count is uncertain "isgetrealcount" is requested as it would be in
	 * Default page mode. createClientConfig also sends "isindexmode".
	 */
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
		// The designer value is only a default. getCachedQueryType copies it into listCache on
		// first use and then prefers the cached value, and isSqlQuery treats "1" as a request for
		// a SQL query.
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
		// When false, createClientConfig adds "suppressSelectAllRows" so the client hides
		// select-all.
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
		// The designer flag is not used directly. initListModel passes it to
		// listCache.isDefaultOrder as the fallback, and the result is what the model receives.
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
		// setDesignerFilter turns each entry into "fullFieldName sortType" and joins them with
		// commas. Entries whose field FilterField cannot resolve are skipped.
		return this.sortSetting;
	}

	/**
	 * ide反写使用，开发不要使用！
	 * 
	 * @param sortSetting
	 */
	@SdkInternal
	public void setSortSetting(List<FieldSort> sortSetting) {
		this.sortSetting = sortSetting;
	}


	@ComplexPropertyAttribute
	public MulCurrencyFields getMulCurrencyFields() {
		// Settings for each amount field. getShowGroupSumFields drops a candidate total field when
		// it is listed here but not enabled, and keeps fields that are not listed at all.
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
		// The whole list is given to every ListGridView child on each full bindData, so listeners
		// added after a full refresh reach the grid on the next one.
		this.listColumnCompareTypesSetListeners.add(listColumnCompareTypesSetListener);
	}

	/**
	 * 
	 * <p>功能描述：获取ListColumnCompareTypesSetListener监听器数组</p>
	 * @return
	 */
	public List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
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
        this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
    }

	@Override
	@SdkInternal
	public void setView(IFormView view) {
		// The base control must get its view first, because getKey and the page cache service are
		// read right after.
		super.setView(view);

		// ListCache is keyed by this control's key inside the page cache. Every lazy getter and
		// write-through setter below relies on it, so calls made before setView fail on a null
		// listCache.
		listCache = new ListCache(view.getService(IPageCache.class), getKey());

		// The selection helper gets the cached field lists of the last query, so it can map client
		// row data to keys before this instance runs a query itself.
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
		// Designer filter condition. createFilterparameter turns it into QFilters with
		// FilterBuilder and adds them to both the query filters and notUsersQFilters.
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

	protected void setInnerSelectEntryEntity(String innerSelectEntryEntity) {
		// The inner entry entity takes priority over getEntryEntity in getSelectdEntryEntity. A
		// null key throws at equalsIgnoreCase.
		this.innerSelectEntryEntity = innerSelectEntryEntity;
		// Only the first DTO whose key matches, ignoring case, is added. Calling again with the
		// same key adds it again, because the list is never checked for duplicates.
		for (EntryEntityDto entryEntityDto : this.getSelectedEntryEntityDtos()) {
			if (this.innerSelectEntryEntity.equalsIgnoreCase(entryEntityDto.getKey())) {
				detailGridEntityEntryEntities.add(entryEntityDto);
				break;
			}
		}
	}

	/**
	 * Defaults to true; when false the detail grid entry entities are used.
	 * 是否包含父级，默认为true
	 * 控制有无父实体添加到查询键
	 */
	private boolean isIncludeParent = true;

	@SdkInternal
	protected void setIncludeParent(boolean isIncludeParent) {
		// isIncludeParent selects how getEntryEntitySet works and whether getData caps the page at
		// the maximum row count. bindData sets it back to true, and getDetailGridData sets it to
		// false.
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
	 * Three-state lookup: the field, then listCache, then true. For example, a new instance with
	 * nothing cached calls setEnableCustomSum(true), which fills both the field and the cache, and
	 * returns true.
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

	public void setEnableCustomSum(boolean enableCustomSum) {
		this.enableCustomSum = enableCustomSum;
		// Writes through to listCache so the choice lasts across requests on the same page.
		this.listCache.setEnableCustomSum(enableCustomSum);
	}

	private boolean hasFilter = false;
	private Tips ctlTips;
	private QFilter specialDataPermQFilter;
	private List<QFilter> dataPermQFilters;
	/**
	 * 存放cardBillList的默认视图
	 */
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

	@SdkInternal
	public QFilter getMainOrgQFilter() {
		// The same lazy pattern is used by the data permission getters, getFieldControlRules,
		// getSelectedMainOrgIds and the FilterParameter getters: a null field is filled from
		// listCache. If the cache also returns null, the next call reads the cache again.
		if (this.mainOrgQFilter == null) {
			mainOrgQFilter = listCache.getMainOrgQFilter();
		}
		return this.mainOrgQFilter;
	}

	@SdkInternal
	public void setMainOrgQFilter(QFilter mainOrgQFilter) {
		this.mainOrgQFilter = mainOrgQFilter;
		// The matching setters update the field and listCache together, so the next request on
		// this page sees the value without calling the setter again.
		listCache.setMainOrgQFilter(mainOrgQFilter);
	}
	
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

	private String getListFieldsControlColumnsKey() {
		// Key of the user's column settings. The bill form id is used when one is set; otherwise
		// the key is built as entity type id, entity name and control key, for example
		// "ent1.ent1.billlistap".
		return StringUtils.isNotBlank(getBillFormId()) ? getBillFormId()
				: getView().getFormShowParameter().getFormConfig().getEntityTypeId() + '.'
				+ this.getEntityType().getName() + "." + this.getKey();
	}

	private String getListColumnSettingKey(String schemeId) {
		String listFieldsControlKey = getListFieldsControlColumnsKey();
		// Outside lookup mode a scheme id becomes a suffix. For example "bill" with scheme "s1"
		// gives "bill.s1", while in lookup mode it stays "bill".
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
    		
		// Reads the settings of the scheme id that is currently cached.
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
		// Once loaded, the list is kept on this instance, so later calls return it whatever
		// schemeId they pass. closedCallBack and the column width methods change that same list.
		if (listFieldsControlColumns == null) {
			String setting = getModel().getCurrUserSetting(getListColumnSettingKey(schemeId));
			if (StringUtils.isNotBlank(setting)) {
				// Settings are kept as a JSON array of maps, each holding keys such as
				// "listFieldKey", "visible" and "width".
				listFieldsControlColumns = SerializationUtils.fromJsonStringToList(setting, Map.class);
			}
		}
		if (listFieldsControlColumns == null) {
			// An empty list stands for "no user settings", so callers can iterate and add without
			// checking for null.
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

	private String getUserSummaryFieldsKey() {
		// Example: a bill form id "bill" gives "bill.userSummaryFields". Without one, the key is
		// entity type id, entity name and control key, followed by the same suffix.
		return StringUtils.isNotBlank(getBillFormOrEntityId()) ? getBillFormOrEntityId() + ".userSummaryFields"
				: getView().getFormShowParameter().getFormConfig().getEntityTypeId() + '.'
				+ this.getEntityType().getName() + "." + this.getKey() + ".userSummaryFields";
	}

	private List<String> getUserSummaryFields() {
		// With custom sums off, a new empty list is returned each time and the field is not
		// filled, so the stored user choice is ignored but kept.
		if (!isEnableCustomSum()) {
			return new ArrayList<>(0);
		}
		// Memoized after the first read. closedCallBack replaces the field with the list returned
		// by the settings dialog.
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

	private List<String> designerSummaryFields() {
		List<String> designerSummaryFields = new ArrayList<>();
		
		// A single designer summary field takes precedence. The multi-field set is read only when
		// summaryFieldId is blank, so the two are never merged.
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

	@SdkInternal
	protected Map<String, Boolean> getUserListColumnsVisibleMap() {
		Map<String, Boolean> userListColumnsVisibleMap = new HashMap<>(16);
		List<Map<String, Object>> userListColumns = getListFieldsControlColumns();

		// Builds a map from list field key to visibility. Entries missing either the visible flag
		// or the field key are skipped.
		for (Map<String, Object> listFieldsControlColumn : userListColumns) {
			Object visbileObject = listFieldsControlColumn.get(VISIBLE);
			Object listFieldKeyObject = listFieldsControlColumn.get(LIST_FIELD_KEY);
			if (visbileObject != null && listFieldKeyObject != null) {
				// The stored flag must be an integer string, or parseInt throws
				// NumberFormatException. ViewCommonUtil turns it into a boolean based on list or
				// lookup mode.
				int visibleValue = Integer.parseInt(visbileObject.toString());
				boolean isListShowParam = getView().getFormShowParameter() instanceof ListShowParameter;
				userListColumnsVisibleMap.put(listFieldKeyObject.toString(),
						ViewCommonUtil.getListColumnVisible(isListShowParam, this.isLookUp(), visibleValue));
			}
		}

		return userListColumnsVisibleMap;
	}

	private List<Long> selectedMainOrgIds;

	public List<Long> getSelectedMainOrgIds() {
		if (selectedMainOrgIds == null) {
			// getListCanNotReadFields, getSummaryResults and the header filter parser read this
			// list. When it holds exactly one org id, that org is passed on; otherwise null is
			// passed.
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
		// The live list is returned, so callers can add or remove listeners directly.
		return chatListeners;
	}

	/**
	 * 设置监听器
	 *
	 * @param chatListeners 监听器
	 */
	public void setChatListeners(List<Consumer<ChatEvent>> chatListeners) {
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
		// clearSelection calls each listener with a new EventObject whose source is this list.
		return clearSelectionListeners;
	}


	/**
	 * 设置清除选择事件
	 *
	 * @param clearSelectionListeners 清除选择事件
	 */
	public void setClearSelectionListeners(List<Consumer<EventObject>> clearSelectionListeners) {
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
		// Created lazily with the current bill form or entity id. isLookUp reads the field
		// directly, so it reports false until something has called getContext.
		if (context == null) {
			context = new ControlContext();
			
			context.setBillFormId(this.getBillFormOrEntityId());
		}
		return context;
	}
	
	FieldControlRules fieldControlRules;
	public void setFieldControlRules(FieldControlRules fieldControlRules) {
		this.fieldControlRules = fieldControlRules;
		// Writes through to listCache, so the rules survive until the next request on this page.
		// getData and queryAllData pass them to the model.
		this.listCache.setFieldControlRules(fieldControlRules);
	}
	public FieldControlRules getFieldControlRules() {
		if (fieldControlRules == null) {
			fieldControlRules = listCache.getFieldControlRules();
		}
		return fieldControlRules;
	}

	/** Whether to clear the selection when the list is refreshed. */
	private boolean isClearSelection;
	
	public boolean isClearSelection() {
		// When true, setPageCache sets the page back to one and clears the selection outside
		// lookup mode. closedCallBack sets it after the field settings dialog returns.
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

	/** Sort order. **/
	private String orderBy;

	/**
	 * 获取OrderBy
	 *
	 * @return
	 */
	public String getOrderBy() {
		// Order requested by code on the control. In createFilterparameter it wins over the
		// FilterParameter order, but designer sorts, SetFilter listeners, the client query order
		// and the grid's column sort can each replace it later, in that order.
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
		// Lazy read from listCache. setEntryEntity(null) only clears the field, so the next call
		// reads the cached value again.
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
		this.entryEntity = entryEntity;
		// A null value is not cached, which lets the cache value come back on the next
		// getEntryEntity call.
		if (entryEntity != null) {
			listCache.setEntryEntity(this.entryEntity);
		}
	}

	/** Serialized filter of the list. **/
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
		// A blank condition is ignored and leaves any earlier filter in place. Otherwise the
		// formatted QFilter is stored serialized and rebuilt in createFilterparameter.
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
		// A null filter leaves the previous serialized filter in place, so this setter cannot
		// clear it.
		if (qFilter != null) {
			listFilter = qFilter.toSerializedString();
		}
	}
	
	// 数据打包事件
	private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();

	/**
	 * 添加表单填充事件
	 * 
	 * @param packageDataListener 监听器
	 */
	public void addPackageDataListener(Consumer<PackageDataEvent> packageDataListener) {
		// The listener list is passed to every new model. getDetailGridData and putSelectedSumData
		// clear it, so listeners added here stop running on this instance after either of them has
		// run.
		this.packageDataListeners.add(packageDataListener);
	}

	// 数据打包前事件
	private final List<BeforePackageDataListener> beforePackageDataListeners = new ArrayList<>();

	/**
	 * 添加之前的表单填充事件
	 * 
	 * @param beforePackageDataListener 填充事件
	 */
	public void addBeforePackageDataListener(BeforePackageDataListener beforePackageDataListener) {
		// Cleared by getDetailGridData together with the package data listeners.
		this.beforePackageDataListeners.add(beforePackageDataListener);
	}

	// 列表字段控制面板事件
	private final List<Consumer<ListFieldsControlEvent>> listFieldsControlListeners = new ArrayList<>();

	/**
	 * 添加列表字段控制事件
	 * 
	 * @param listFieldsControlListener 监听器
	 */
	public void addListFieldsControlListeners(Consumer<ListFieldsControlEvent> listFieldsControlListener) {
		// fireListFieldsControlEvent calls these listeners with the column maps before column
		// settings are saved or the control panel opens.
		this.listFieldsControlListeners.add(listFieldsControlListener);
	}

	// 分录行展示事件
	private final List<Consumer<ListRowDetailShowEvent>> listRowDetailShowListeners = new ArrayList<>();

	/**
	 * 添加行详细事件，使用此事件，可以设置列表详细信息
	 * 
	 * @param listRowDetailShowListener 监听器
	 */
	public void addListRowDetailShowListeners(Consumer<ListRowDetailShowEvent> listRowDetailShowListener) {
		// getDetailGridData fires these listeners before it builds the entry detail grid for one
		// bill.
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
		// selectAllRows calls these listeners after the select-all flags are set and before the
		// rows are queried.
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
		// Called at the start of every data path, such as bindData, getAppendRows, the query
		// methods and the count and sum requests. Setting cancel on the shared beforeBindDataEvent
		// stops the following query.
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
		// triggerAfterBindData calls these listeners at the end of bindData and after
		// setNextpageData.
		this.afterBindDataListeners.add(listener);
	}
	
	// 监听器
	/** set filter event listener. */
	private final List<SetFilterListener> setFilterListeners = new ArrayList<>();

	/**
	 * 添加修改查询条件的事件，在此事件中可以修改QFilter
	 *  
	 * @param listener 监听器
	 */
	public void addSetFilterListener(SetFilterListener listener) {
		// Called in createFilterparameter after all built-in filters are in the SetFilterEvent, so
		// these listeners see and can change the complete filter and order before they are merged.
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
		// The list is passed to BasedataSearchParser when the header filter loads base data
		// choices.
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
		// selectPageAllRows and clearPageSelection call these listeners before the page rows are
		// queried.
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
		// Called for single clicks, checkbox changes, page select-all and, in lookup mode,
		// select-all with row index -1.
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
		// Called by entryRowDoubleClick and doubleClickRow. doubleClickRow builds a separate event
		// for each listener.
		this.listRowDoubleClickListeners.add(listener);
	}

	// 监听器
	// 创建列表数据提供者事件
	/** Listeners for creating the list data provider. **/
	private final List<CreateListDataProviderListener> createListDataProviderListeners = new ArrayList<>();
	// 监听器
	private final List<AfterMobileListPushDownRefreshListener> mobileListPushDownRefreshListeners = new ArrayList<>();

	/**
	 * 添加创建列表数据事件
	 * @param listener 监听器
	 */
	@KSMethod
	public void addCreateListDataProviderListener(CreateListDataProviderListener listener) {
		// getDetailGridData clears this list as well, so a custom provider set here is not used
		// for entry detail queries.
		this.createListDataProviderListeners.add(listener);
	}

	/**
	 * 创建列表列
	 */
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
		// activeView calls these listeners before it stores the chosen view in the page cache and
		// restores the selection.
		this.activeViewListeners.add(listener);
	}


	 

  @KSMethod
  public void addMobileListPushDownRefreshistener(
      AfterMobileListPushDownRefreshListener listener) {
    // refreshData calls these listeners after a full rebind that starts again at page one.
    mobileListPushDownRefreshListeners.add(listener);
  }

  public List<CreateListColumnsListener> getCreateListColumnsListenerListeners() {
    return createListColumnsListenerListeners;
  }

  public void setCreateListColumnsListenerListeners(
      List<CreateListColumnsListener> createListColumnsListenerListeners) {
    // Replaces the list that fireCreateListColumnsListenerListeners iterates. The columns already
    // built in beforeCreateListColumnsArgs are not rebuilt.
    this.createListColumnsListenerListeners = createListColumnsListenerListeners;
  }

  private final List<SetCellFieldValueListener> setCellFieldValueListeners = new ArrayList<>();

  public void addSetCellFieldValueListener(SetCellFieldValueListener setCellFieldValueListener) {
    // expandClick calls these listeners with the row index, and each returned cell value with a
    // non-blank key is sent to the client.
    setCellFieldValueListeners.add(setCellFieldValueListener);
  }

  List<SetCellsDataListener> setCellsDataListeners = new ArrayList<>();

  public void addSetCellsDataListener(SetCellsDataListener setCellsDataListener) {
    setCellsDataListeners.add(setCellsDataListener);
  }

  private final List<QueryExceedMaxCountListener> queryExceedMaxCountListeners =
      new ArrayList<>();

  @KSMethod
  public void addQueryExceedMaxCountListener(QueryExceedMaxCountListener listener) {
    // queryExceedMaxCount calls these listeners. If one cancels, the listener's own count decides
    // whether the maximum is exceeded.
    queryExceedMaxCountListeners.add(listener);
  }

  private final List<QueryRealCountListener> queryRealCountListeners = new ArrayList<>();

  @KSMethod
  public void addQueryRealCountListener(QueryRealCountListener listener) {
    // queryRealCount calls these listeners. If one cancels, its real count replaces the model's
    // count query.
    queryRealCountListeners.add(listener);
  }

  // 单据条数统计事件
  private final List<QueryBillDataCountListener> queryBillDataCountListeners = new ArrayList<>();

  @KSMethod
  public void addQueryBillDataCountListener(QueryBillDataCountListener listener) {
    // If a listener cancels, queryBillDataCount returns the count set on the event instead of
    // querying.
    queryBillDataCountListeners.add(listener);
  }

  private final List<QuerySumDataListener> querySumDataListeners = new ArrayList<>();

  @KSMethod
  public void addQuerySumDataListener(QuerySumDataListener listener) {
    // getSumData calls these listeners before the totals are computed.
    querySumDataListeners.add(listener);
  }

  private final List<ScrollListListener> scrollListListeners = new ArrayList<ScrollListListener>();

  public void addScrollListListener(ScrollListListener listener) {
    // getRowData calls these listeners after it records the scroll window and before it loads the
    // rows.
    scrollListListeners.add(listener);
  }

  private final List<EntryHyperLinkClickListener> entryHyperLinkClickListeners =
      new ArrayList<>(10);

  public void addEntryHyperLinkClickListener(
      EntryHyperLinkClickListener entryHyperLinkClickListener) {
    // entryHyperLinkClick calls these listeners with the bill key and the entry key, both
    // converted with the main entity type.
    entryHyperLinkClickListeners.add(entryHyperLinkClickListener);
  }

  /**
   * 获取数据实体时触发的监听
   */
  private final List<BillListGetEntityTypeListener> billListGetEntityTypeListeners =
      new ArrayList<>(10);

  public void addBillListGetEntityTypeListener(
      BillListGetEntityTypeListener billListGetEntityTypeListener) {
    // Called from getEntityType once the metadata has loaded. A listener that sets a new entity
    // type on the event replaces the resolved one for this instance.
    billListGetEntityTypeListeners.add(billListGetEntityTypeListener);
  }


  FilterParameter filterParameter = null;

  public FilterParameter getFilterParameter() {
    if (filterParameter == null) {
      // The plain FilterParameter supplies the first QFilters and the fallback order in
      // createFilterparameter.
      filterParameter = listCache.getFilterParameter();
      return filterParameter;
    }
    return filterParameter;
  }

  @KSMethod
  public void setFilterParameter(FilterParameter filterParameter) {
    this.filterParameter = filterParameter;
    listCache.setFilterParameter(filterParameter);
  }

  FilterParameter clientQueryFilterParameter = null;

  /**
   * 获取客户端查询参数
   */
  public FilterParameter getClientQueryFilterParameter() {
    if (clientQueryFilterParameter == null) {
      // Filters sent by the client query box. createFilterparameter always adds them, and their
      // order overrides everything except the grid's column sort.
      clientQueryFilterParameter = listCache.getClientQueryFilterParameter();
      return clientQueryFilterParameter;
    }
    return clientQueryFilterParameter;
  }

  @KSMethod
  public void setClientQueryFilterParameter(FilterParameter queryFilterParameter) {
    this.clientQueryFilterParameter = queryFilterParameter;
    listCache.setClientQueryFilterParameter(queryFilterParameter);
  }

  // 查询框的Where
  FilterParameter queryFilterParameter = null;
  private String entityId;
  private String billFormId;
  private boolean isMetaDataChanged;
  private List<IListColumn> showListColumns;
  String pageId;

  public FilterParameter getQueryFilterParameter() {
    if (queryFilterParameter == null) {
      // In lookup mode with a favorite query, createFilterparameter adds these filters only when
      // the page cache marks the query type as "fast".
      queryFilterParameter = listCache.getQueryFilterParameter();
      return queryFilterParameter;
    }
    return queryFilterParameter;
  }

  @KSMethod
  public void setQueryFilterParameter(FilterParameter queryFilterParameter) {
    this.queryFilterParameter = queryFilterParameter;
    listCache.setQueryFilterParameter(queryFilterParameter);
  }

  @SimplePropertyAttribute
  public String getEntityId() {
    return entityId;
  }

  public void setEntityId(String entityId) {
    // The bound entity id is kept apart from entityId. collectPluginColumns compares it with the
    // cached bill form id to see whether the view has switched to another form.
    this.bindEntityId = entityId;
    this.entityId = entityId;
  }

  public void setBillFormId(String billFormId) {
    // A blank id is ignored. Otherwise the entity type, entry entity and list model are reset so
    // the next access rebuilds them for the new form.
    if (StringUtils.isBlank(billFormId)) {
      return;
    }
    this.billFormId = billFormId;
    this.entityType = null;
    this.entryEntity = null;
    this.listModel = null;
  }

  public String getBillFormId() {
    return this.billFormId;
  }

  public EntityType getEntityType() {
    // Resolved once and then cached. setBillFormId clears the cache.
    if (this.entityType != null) {
      return this.entityType;
    }
    // A cached bill form id that differs from the entity id wins, for example after
    // changeBillFormId. Otherwise a bill form id is used only when no entity id is set. Either way
    // the entity id comes from that form's config.
    if (StringUtils.isNotBlank(listCache.getBillFormId())
        && !listCache.getBillFormId().equalsIgnoreCase(this.getEntityId())) {
      this.entityId = FormMetadataCache.getFormConfig(listCache.getBillFormId()).getEntityTypeId();
    } else if (StringUtils.isNotBlank(this.billFormId) && StringUtils.isBlank(this.entityId)) {
      this.entityId = FormMetadataCache.getFormConfig(this.billFormId).getEntityTypeId();
    }
    if (StringUtils.isBlank(this.getEntityId())) {
      throw new KDException(BosErrorCode.metaNotFound, new Object[] { String.format(ResManager
          .loadKDString("%s实体标识不能为空。", "BillList_0", "bos-form-core", new Object[0]), getKey()) });
    }
    // Metadata must exist for the resolved id, or a KDException is thrown. The cast to
    // MainEntityType below throws if the metadata is of another type.
    this.entityType = EntityMetadataCache.getDataEntityType(this.entityId);
    if (this.entityType == null) {
      throw new KDException(BosErrorCode.metaNotFound,
          new Object[] { String.format(ResManager
              .loadKDString("%s实体元数据不存在。", "BillList_1", "bos-form-core", new Object[0]),
              this.entityId) });
    }
    GetEntityTypeEventArgs e =
        new GetEntityTypeEventArgs((MainEntityType) this.entityType);
    for (BillListGetEntityTypeListener billListGetEntityTypeListener : this.billListGetEntityTypeListeners) {
      billListGetEntityTypeListener.getEntityType(e);
    }
    // Listeners run in the order they were added, and the new type left on the shared event
    // replaces the loaded metadata.
    if (e.getNewEntityType() != null) {
      this.entityType = e.getNewEntityType();
    }
    return this.entityType;
  }

  /**
   * 切换单据视图之后，要刷新列表；
   * 
   * @param billFormId
   */
  public void changeBillFormId(String billFormId) {
    // A blank id throws instead of being ignored as setBillFormId would do, so a view switch
    // cannot silently keep the old form.
    if (StringUtils.isBlank(billFormId)) {
      throw new KDException(BosErrorCode.metaNotFound, new Object[] { String.format(ResManager
          .loadKDString("%s切换表单实体标识不能为空。", "BillList_2", "bos-form-core", new Object[0]),
          getKey()) });
    }
    this.setBillFormId(billFormId);
    this.listCache.setBillFormId(billFormId);
    // The entry selection is reset in the cache and the entry DTOs in the context are cleared, so
    // the new form's entries are worked out again during refresh.
    this.listCache.setEntryEntity("");
    getContext().getEntryEntityDtos().clear();
    this.refresh();
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent e) {
    // Only the field settings dialog and "stoprefreshlist" rebind the list. Other callback ids are
    // ignored.
    if (e.getActionId().equalsIgnoreCase("listFieldsControl")) {
      this.setClearSelection(true);
      if (e.getReturnData() != null) {
        @SuppressWarnings("unchecked")
        Map<String, Object> listConfig = (Map<String, Object>) e.getReturnData();
        // The dialog returns the new column settings and user total fields, which replace the
        // memoized copies. listFieldsControlColumns is therefore not reloaded from the user
        // settings.
        listFieldsControlColumns = (List<Map<String, Object>>) listConfig.get("listFieldControl");
        userSummaryFields = (List<String>) listConfig.get("userSummaryFields");
        @SuppressWarnings("unchecked")
        Map<String, Object> listOption = (Map<String, Object>) listConfig.get("listOption");
        ListUserOption newListUserOption;
        // Only a returned "listOption" map replaces the stored ListUserOption and is written into
        // the cached ListShowParameter. Without it the current option is kept.
        if (listOption != null) {
          newListUserOption = createListUserOption(listOption);
          this.listUserOption = newListUserOption;
        } else {
          newListUserOption = createListUserOption();
        }
        if (listOption != null) {
          if (getView().getFormShowParameter() instanceof ListShowParameter) {
            ListShowParameter listShowParameter = (ListShowParameter) this.getView()
                .getFormShowParameter();
            listShowParameter.setListUserOption(newListUserOption);
            this.getView().cacheFormShowParameter();
          }
        }
        // bindData(null) is a full rebind: it clears the page row cache and, because
        // isClearSelection is set, goes back to page one.
        bindData(null);
      }
    } else if (e.getActionId().equalsIgnoreCase("stoprefreshlist")) {
      bindData(null);
    }
  }

  /**
   * 刷新列表数据
   */
  @KSMethod
  public void refresh() {
    // A trace span covers the refresh. If the body throws, an error from closing the span is added
    // as suppressed so the original error is the one that propagates.
    EntityTraceSpan span = EntityTracer.create("billlist", "BillList.refresh",
        EntityTraceHint.getHintLinkAPM());
    Throwable throwable = null;
    try {
      // Clears the grid's entry state before a full rebind. For detail entry lists the empty
      // arrays with isOtherFold true collapse every expanded row.
      this.clearEntryState();
      bindData(null);
      if (isDetailEntry()) {
        autoExpandOrCloseRowDetail(new int[0], new int[0], true);
      }
    } catch (Throwable t) {
      throwable = t;
      throw t;
    } finally {
      if (span != null) {
        if (throwable != null) {
          try {
            span.close();
          } catch (Throwable suppressed) {
            throwable.addSuppressed(suppressed);
          }
        } else {
          span.close();
        }
      }
    }
  }

  /**
   * 列表列重排
   */
  void rearrangeListColumns(List<Control> permListColumns) {
    // Every ListGridView child that is not a QingView gets exactly the given columns, so the
    // permission-filtered set replaces whatever columns it had.
    for (Control item : this.getItems()) {
      if (!(item instanceof QingView) && item instanceof ListGridView) {
        Container container = (Container) item;
        container.getItems().clear();
        container.getItems().addAll(permListColumns);
      }
    }
  }

  private void collectPluginColumns() {
    // A new set of designer columns is built only to test whether the control has any columns of
    // its own.
    BeforeCreateListColumnsArgs createBeforeCreateListColumnArgs = ViewCommonUtil
      .createBeforeCreateListColumnArgs(this);
    // First case: no columns yet and none from the designer, but a bill form id is set. The
    // columns then come from that form's list metadata.
    if (beforeCreateListColumnsArgs == null
        && createBeforeCreateListColumnArgs.getListColumns().isEmpty()
        && createBeforeCreateListColumnArgs.getListGroupColumns().isEmpty()
        && StringUtils.isNotBlank(getBillFormId())) {
      changeMetaData(getBillFormId());
      return;
    }
    // Second case: the cached bill form differs from the bound entity after a view switch. The
    // metadata is loaded only once per instance, because isMetaDataChanged stays true.
    if (!isMetaDataChanged && StringUtils.isNotBlank(listCache.getBillFormId())
        && !listCache.getBillFormId().equalsIgnoreCase(bindEntityId)) {
      changeMetaData(listCache.getBillFormId());
      isMetaDataChanged = true;
      return;
    }
    setViewParent();
    // Otherwise the columns are built once. After the first build beforeCreateListColumnsArgs is
    // set and reused, so plugin listeners do not run again.
    if (beforeCreateListColumnsArgs == null) {
      fireCreateListColumnsListenerListeners(this);
      initEntryEntities();
    }
  }

  private void initEntryEntities() {
    // Needs beforeCreateListColumnsArgs to have been built. Only entries that have columns become
    // entry DTOs, and the first of them becomes the default entry when none is selected.
    List<EntryEntityDto> entryEntityDtos = ViewCommonUtil
      .getValidEntryListByListColumn(getEntityType(), this.beforeCreateListColumnsArgs.getListColumns());
    getContext().setEntryEntityDtos(entryEntityDtos);
    if (StringUtils.isBlank(this.getEntryEntity())) {
      this.setEntryEntity(ViewCommonUtil
        .getFirstEntryEntity(getEntityType(), entryEntityDtos));
    }
  }

  /**
   * 触发列表列一创建事件
   */
  private void fireCreateListColumnsListenerListeners(BillList billList) {
    // Arguments are built from the given list, which may be a copy loaded from metadata, so
    // listeners change the columns that this control keeps.
    beforeCreateListColumnsArgs = ViewCommonUtil
      .createBeforeCreateListColumnArgs(billList);
    for (CreateListColumnsListener createListColumnsListener : this.createListColumnsListenerListeners) {
      createListColumnsListener.createListColumns(this.beforeCreateListColumnsArgs);
    }
    // 初始化 当前列的上下文；
    ListColumnContext listColumnContext = new ListColumnContext(this.getListCanNotReadFields(),
        this.getContext().getBlackFields(), this.getContext().isSingleOrgMode());
    for (IListColumn listColumn : beforeCreateListColumnsArgs.getListColumns()) {
      listColumn.setContext(listColumnContext);
    }
    for (IListColumn listColumn : beforeCreateListColumnsArgs.getMergeListColumns()) {
      listColumn.setContext(listColumnContext);
    }
    for (IListColumn listColumn : beforeCreateListColumnsArgs.getDynamicTextListColumns()) {
      listColumn.setContext(listColumnContext);
    }
  }

  private Map<String, Object> getListMetadata(String billFormId) {
    // Mobile views read the mobile list layout and other views read the normal one.
    if (this.getView() instanceof IMobileView) {
      return FormMetadataCache.getMobListMeta(billFormId);
    }
    return FormMetadataCache.getListMeta(billFormId);
  }

  /**
   * Items are cleared first. When no metadata entry exists for this class, the control is left
   * with no columns.
   */
  private void changeMetaData(String billFormId) {
    Map<String, Object> meta = getListMetadata(billFormId);
    // 清空列表中所有列
    this.getItems().clear();
    if (meta != null && meta.containsKey(BillList.class.getSimpleName())) {
      String strBillList = (String) meta.get(BillList.class.getSimpleName());
      // The stored control is turned back into a temporary BillList. It shares this view and
      // context, so the columns that listeners build in it belong to this control.
      BillList list = (BillList) ControlTypes.fromJsonString(strBillList);
      list.setView(this.getView());
      list.setContext(this.getContext());
      fireCreateListColumnsListenerListeners(list);
      initEntryEntities();

      this.setPageRow(list.getPageRow());
      this.setDefaultView(list.getDefaultView());
      // Copying the entity id also updates bindEntityId through setEntityId.
      this.setEntityId(list.getEntityId());
      this.setCtlTips(list.getCtlTips());
      this.setHasFilter(list.isHasFilter());
      this.setSummaryFieldId(list.getSummaryFieldId());
      this.setFilter(list.getFilter());
      this.setMulti(list.isMulti());
      this.setQueryType(list.getQueryType());
      this.setSelectedAll(list.isSelectedAll());
      this.setDefaultOrder(list.isDefaultOrder());
      this.setSortSetting(list.getSortSetting());
      // The temporary control's items become this control's items, and setViewParent then sets
      // this control as their parent.
      this.getItems().addAll(list.getItems());

      // 设置父子关系
      setViewParent();
    }
  }

  private void setViewParent() {
    for (Control control : this.getItems()) {
      // Only children that implement IListChild get the view and this control as parent.
      if (control instanceof IListChild) {
        control.setView(this.getView());
        ((IListChild) control).setParent(this);
      }
    }
  }

  @SdkInternal
  protected String buildCreateEntityName() {
    // Works out which entity the detail grid lists. Example with root "bill": an entry "e1" whose
    // parent is "bill" gives "e1", a sub-entry "s1" whose parent is "e1" also gives "e1", and a
    // DTO without a parent gives "".
    String rootEntityName = getEntityType().getName();
    List<EntryEntityDto> entryEntityDtos = getContext().getEntryEntityDtos();
    String selectedEntryEntity = this.getEntryEntity();
    // With no entry selected, the first entry is used, unless it is the root itself, which gives
    // "".
    if (StringUtils.isBlank(selectedEntryEntity)) {
      String entryName = ViewCommonUtil
        .getFirstEntryEntity(getEntityType(), entryEntityDtos);
      if (rootEntityName.equalsIgnoreCase(entryName)) {
        return "";
      }
      return entryName;
    }
    EntryEntityDto foundEntryEntityDto = null;
    for (EntryEntityDto entryEntityDto : entryEntityDtos) {
      if (selectedEntryEntity.equalsIgnoreCase(entryEntityDto.getKey())) {
        foundEntryEntityDto = entryEntityDto;
        break;
      }
    }
    // An unknown entry key gives "", and getDetailGridData then throws its "no entry field" error.
    if (foundEntryEntityDto == null) {
      return "";
    }
    if (StringUtils.isBlank(foundEntryEntityDto.getParentKey())) {
      return "";
    }
    if (rootEntityName.equalsIgnoreCase(foundEntryEntityDto.getParentKey())) {
      return foundEntryEntityDto.getKey();
    }
    return foundEntryEntityDto.getParentKey();
  }

  private String getSelectdEntryEntity() {
    // The inner entry entity, which detail-entry lists set to the root name, takes priority over
    // the user-selected entry.
    return StringUtils.isNotBlank(this.innerSelectEntryEntity)
        ? this.innerSelectEntryEntity
        : this.getEntryEntity();
  }

  @SdkInternal
  protected List<EntryEntityDto> getSelectedEntryEntityDtos() {
    // The final true argument is passed on to ViewCommonUtil together with the selected entry key
    // and the context's entry DTOs.
    return ViewCommonUtil.getEntityEntryList(getEntityType(),
        getSelectdEntryEntity(), getContext().getEntryEntityDtos(), true);
  }

  /**
   * 获取要显示的列表列
   */
  public List<IListColumn> getShowListColumns() {
    // A new parser is built on each call, so the result follows the current scheme id and user
    // settings.
    BillListColumnParser billListColumnParser = createBillListColumnParser();
    return billListColumnParser.parseShowListColumns();
  }

  private BillListColumnParser createBillListColumnParser() {
    return createBillListColumnParser(this.getListCache().getSchemeId());
  }

  @NotNull
  private BillListColumnParser createBillListColumnParser(String schemeId) {

    // Detail entry lists always resolve entries from the root. This must happen before the parser
    // reads the selected entry DTOs.
    if (isDetailEntry()) {
      innerSelectEntryEntity = getEntityType().getName();
    }
    // Builds the columns on demand, so the parser below always gets beforeCreateListColumnsArgs
    // filled.
    collectPluginColumns();
    BillListColumnParser billListColumnParser = new BillListColumnParser(getListGridViewKey(),
        beforeCreateListColumnsArgs.getListColumns(), beforeCreateListColumnsArgs.getListGroupColumns());
    decorateBillListColumnParser(billListColumnParser, schemeId);
    return billListColumnParser;
  }

  private void decorateBillListColumnParser(BillListColumnParser billListColumnParser, String schemeId) {
    // The scheme id decides which saved user column settings the parser applies to the plugin
    // columns.
    billListColumnParser.setListFieldsControlColumns(getListFieldsControlColumns(schemeId));
    billListColumnParser.setListGridView(getListGridView());
    billListColumnParser.setDetailGridEntityEntryEntities(detailGridEntityEntryEntities);
    billListColumnParser.setEntityType(getEntityType());
    billListColumnParser.setIncludeParent(isIncludeParent);
    billListColumnParser.setSelectedEntryEntityDtos(getSelectedEntryEntityDtos());
    billListColumnParser.setBlackFields(getContext().getBlackFields());
    billListColumnParser.setFieldCompareTypeMap(getContext().getFieldCompareTypeMap());
    billListColumnParser.setDetailEntry(isDetailEntry());
  }

  /**
   * 获取列表列
   *
   * @return 根据已处理权限控制的表单配置列
   */
  protected List<Control> getPermListColumns() {
    BillListColumnParser billListColumnParser = createBillListColumnParser();
    // Also stores the visible columns. getData later passes showListColumns to the header filter
    // builder.
    List<Control> permListColumns = billListColumnParser.getPermListColumns();
    this.showListColumns = billListColumnParser.getShowListColumns();
    return permListColumns;
  }

  public List<String> getCachedListFields() {
    return this.listCache.getCachedListFields();
  }

  /**
   * Recurses through nested containers, and for each template text column registers a listener on
   * the given model that attaches its column description.
   */
  private void registerTemplateTextColumnListeners(Container parentControl, IListModel listModel) {
    for (Control control : parentControl.getItems()) {
      if (control instanceof TemplateTextListColumn) {
        // 获取列设置的模板文本
        ListTemplateTextColumnDesc templateTextDesc = new ListTemplateTextColumnDesc(
            control.getKey(), null, null,
            ((TemplateTextListColumn) control).getTemplateTextItem());
        // 注册列表模板文本事件
        listModel.addTemplateTextColumnListeners(t -> {
          t.setColumnDesc(templateTextDesc);
        });
      } else if (control instanceof Container) {
        registerTemplateTextColumnListeners((Container) control, listModel);
      }
    }
  }

  /**
   * 获取列表字段
   */
  public List<ListField> getListFields() {
    // Each call flattens the column tree and registers the operation and template listeners on the
    // shared model again.
    List<Control> childItems = collectChildItems(this);
    for (Control control : childItems) {
      if (control instanceof IListColumn) {
        registerListColumnListeners(control);
      }
    }
    return createListColumnToListField().getListFields(childItems);
  }

  @NotNull
  private ListColumnToListField createListColumnToListField() {
    // Parent columns are included only when a detail entry list is in include-parent mode. The
    // entry set limits which entry fields are turned into ListFields.
    return new ListColumnToListField(getEntityType(),
        isDetailEntry() && isIncludeParent,
        getView().getFormShowParameter() instanceof ListShowParameter, isLookUp(),
        getEntryEntitySet());
  }

  /**
   * Depth-first, so the column order matches the order on screen. Containers are not returned,
   * only the columns inside them.
   */
  private List<Control> collectChildItems(Container parentControl) {
    List<Control> childItems = new ArrayList<>();
    for (Control control : parentControl.getItems()) {
      if (control instanceof IListColumn) {
        // 设置视图，并在需要时设置列的父容器和上下文
        control.setView(this.getView());
        IListColumn listColumn = (IListColumn) control;
        setListColumnContext(parentControl, listColumn);
        childItems.add(control);
      } else if (control instanceof Container) {
        control.setView(this.getView());
        // Direct container children of a BillList get it as parent. Deeper containers keep their
        // existing parent.
        if (control instanceof IListChild && parentControl instanceof BillList) {
          ((IListChild) control).setParent((BillList) parentControl);
        }
        childItems.addAll(collectChildItems((Container) control));
      }
    }
    return childItems;
  }

  private boolean isListGridView(Control control) {
    return control instanceof ListGridView && !(control instanceof QingView);
  }

  private void setListColumnContext(Container parentControl, IListColumn listColumn) {
    // A column keeps any parent it already has. It takes its container as parent only when that
    // container is a real grid view, not a QingView.
    if (listColumn.getParent() == null && isListGridView(parentControl)) {
      listColumn.setParent(parentControl);
    }
    listColumn.setContext(new ListColumnContext(this.getListCanNotReadFields(),
        this.getContext().getBlackFields(), this.getContext().isSingleOrgMode()));
  }

	/**
	 * Filters that are not user filters, collected while building the filter parameter.
	 */
	private final List<QFilter> notUsersQFilters = new ArrayList<>();
	/**
	 * Restricts list show parameter selections to rows where a field has one of the given values.
	 * getListShowParameterSelectedRows turns it into primary keys.
	 */
	private SelectedRowCondition selectedRowCondition;

	/**
	 * Indirection around ParameterReader, used by loadBillParameterObjectFromCache below.
	 */
	interface IParameterReader {
		Map<String, Object> loadBillParameterObjectFromCache(String formId);
	}

	/**
	 * Gets the keys of the entry entities used by the list.
	 */
	private Set<String> getEntryEntitySet() {
		List<EntryEntityDto> entryEntityDtos = new ArrayList<>();
		// In entry-only mode the entries are the detail grid entries plus the root entity. In
		// normal mode they are the selected entry DTOs. Only their keys are returned.
		if (!isIncludeParent) {
			entryEntityDtos.addAll(detailGridEntityEntryEntities);
			for (EntryEntityDto entryEntityDto : getContext().getEntryEntityDtos()) {
				if (getEntityType().getName().equalsIgnoreCase(entryEntityDto.getKey())) {
					entryEntityDtos.add(entryEntityDto);
					break;
				}
			}
		}
		else {
			entryEntityDtos.addAll(getSelectedEntryEntityDtos());
		}
		Set<String> entryEntitySet = new HashSet<>(16);
		for (EntryEntityDto entryEntityDto : entryEntityDtos) {
			entryEntitySet.add(entryEntityDto.getKey());
		}
		return entryEntitySet;
	}

	private void registerListColumnListeners(Control control) {
	    // Operation and template text columns each register a listener on the shared model that
	    // attaches the description built from that column's items.
	    if (control instanceof ListOperationColumn){
	        ListOperationColumnDesc operationDesc = new ListOperationColumnDesc(control.getKey(), null, null,
                    ((ListOperationColumn)control).getOperationColItems());
	        getListModel().addOperationColumnListeners(t-> t.setColumnDesc(operationDesc));
        }
	    if (control instanceof TemplateTextListColumn){
            ListTemplateTextColumnDesc templateTextDesc = new ListTemplateTextColumnDesc(control.getKey(), null, null,
                    ((TemplateTextListColumn)control).getTemplateTextItem());
            getListModel().addTemplateTextColumnListeners(t -> t.setColumnDesc(templateTextDesc));
        }
    }

	private String getPageId() {
		// Memoized because every query path sets it on PageRowCacheUtils.
		if (pageId == null) {
			pageId = getView().getPageId();
		}
		return pageId;
	}


	private void setPageCache(boolean clearPageRowCache) {
		// A full refresh drops the cached page rows, takes the maximum page size and scroll
		// loading from the bill parameters, and resets the scroll window.
		if (clearPageRowCache) {
		    PageRowCacheUtils.clearPageRowcache(getPageId(), getKey());
            AbstractGrid.GridState entryState = getEntryState();
			Map<String, Object> billParam = loadBillParameterObjectFromCache();
			Integer loadMaxPageSize = loadMaxPageSize(billParam);
			// Bill parameters only fill gaps. A maximum page size or scroll flag already on the
			// grid state is kept.
			if (getMaxPageSize() == null&& loadMaxPageSize != null) {
				entryState.setMaxPageSize(loadMaxPageSize);
			}
			if (isScrollLoad() == null) {
				entryState.setScrollLoad(isScrollLoad(billParam));
			}
			resetScrollState(entryState);
		}

		// The getContext() call in this condition makes sure the context field is set before it is
		// read directly below.
		if (getContext().isClearSelection() || isClearSelection()) {
			AbstractGrid.GridState entryState = getEntryState();
			entryState.setCurrentPageIndex(1);
			// Lookup lists keep their selection across a refresh. Only the page index goes back to
			// one.
			if (!context.isLookup()) {
				clearSelection();
			}
		} else {
			// Without a clear request, only the client grid state is cleared, and selections kept
			// in listCache stay.
			clearEntryState();

		}
	}

	private Map<String, Object> loadBillParameterObjectFromCache() {
		// Bill parameters are looked up by the entity name, not by the bill form id.
		return new IParameterReader() {

			@Override
			public Map<String, Object> loadBillParameterObjectFromCache(String formId) {
				return ParameterReader.loadBillParameterObjectFromCache(formId);
			}
		}.loadBillParameterObjectFromCache(getEntityType().getName());

	}

	private Integer loadMaxPageSize(Map<String, Object> billParam) {
		if (billParam != null) {
			Object mPageSize = billParam.get("maxpagesize");
			if (mPageSize != null) {
				// The value must be stored as a String. For example "500" gives 500. A missing
				// entry gives null, which leaves the grid's own setting alone.
				return Integer.parseInt((String) mPageSize);
			}
			else {
				return null;
			}
		}
		return null;
	}

	private boolean isScrollLoad(Map<String, Object> billParam) {
		if (billParam != null) {
			Object isScrollLoad = billParam.get("isscrollload");
			if (isScrollLoad != null) {
				// Boolean.parseBoolean makes any value other than "true", ignoring case, false. A
				// missing entry is also false.
				return Boolean.parseBoolean(isScrollLoad.toString());
			}
			else {
				return false;
			}
		}
		return false;
	}

	public void clearData() {
		IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
		// Only asks the client to empty its grid. Server-side caches and selections stay.
		clientViewProxy.invokeControlMethod(getKey(), "clear");
	}

	/**
	 * Scroll load scenario, scrolls the card scroll bar to the top.
	 */
	@KSMethod
	public void setCardScrollBarToTop() {
		clientViewProxy.invokeControlMethod(key, "setCardScrollBartoTop", true);
	}

	private Set<String> canNotReadFields;

	/**
	 * Gets the query conditions of the list data, such as customized filter conditions, query conditions, organization permissions, data permissions, etc.
	 */
	public FilterParameter generalFilterParameter() {
		// Includes the grid's column header filters. getBaseDataItems uses the variant without
		// them.
		return createFilterparameter(true);
	}

	@NotNull
	private FilterParameter createFilterparameter(boolean isIncludeColumnFilter) {
		// Filters are gathered in a fixed order: the plain FilterParameter, the query box unless
		// skipped, the client query, the inner detail filter, the serialized plugin filter, the
		// designer filter and the column filters. Organization and permission filters go on the
		// SetFilterEvent separately.
		try (EntityTraceSpan span = EntityTracer.create("list", "BillList.generalFilterParameter")) {
			List<QFilter> myQFilters = new ArrayList<>();
			// Attention: Organization and data rights are processed last
			myQFilters.addAll(getFilterParameter().getQFilters());
			if (getView().getFormShowParameter() instanceof ListShowParameter) {
				ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
				if (!listShowParameter.getListFilterParameter().getQFilters().isEmpty()) {
					// notUsersQFilters only grows on this instance. It keeps every filter that did
					// not come from the user, and getListShowParameterSelectedRows later uses it
					// to restrict primary key queries.
					notUsersQFilters.addAll(listShowParameter.getListFilterParameter().getQFilters());
				}
			}
			String isQueryUserFavorite = getView().getPageCache().get("isQueryUserFavorite");
			// In lookup mode with a favorite query, the query filter is only added for fast filters
			boolean notAddQueryFiter = isLookUp() && isQueryUserFavorite != null && "true".equals(isQueryUserFavorite)
					&& !"fast".equals(getView().getPageCache().get("queryFilterParameterType"));
			if (!notAddQueryFiter) {
				myQFilters.addAll(getQueryFilterParameter().getQFilters());
			}
			myQFilters.addAll(getClientQueryFilterParameter().getQFilters());
			if (innerQFilter != null) {
				myQFilters.add(innerQFilter);
				notUsersQFilters.add(innerQFilter);
			}
			if (StringUtils.isNotBlank(listFilter)) {
				QFilter pluginQFilter = QFilter.fromSerializedString(listFilter);
				myQFilters.add(pluginQFilter);
				notUsersQFilters.add(pluginQFilter);
			}
			if (getFilter() != null) {
				IDataModel model = getView().getModel();
				FilterBuilderParameter filterBuilderParameter = new FilterBuilderParameter((MainEntityType) getEntityType(), getFilter())
						.setFilterValueSetter(new ModelTypeFilterValueSetter(model)).setNeedParseBaseDataIds(true);
				FilterBuilder filterBuilder = new FilterBuilder(filterBuilderParameter);
				filterBuilder.buildFilter();
				// The combined filter built from the designer condition goes into the query. Its
				// separate parts are recorded as non-user filters.
				if (filterBuilder.getQFilter() != null) {
					myQFilters.add(filterBuilder.getQFilter());
				}
				notUsersQFilters.addAll(filterBuilder.getQFilters());
			}
			AbstractGrid.GridState state = getEntryState();
            if (isIncludeColumnFilter && state.getColumnQFilter() != null) {
				// Column header filters are stored as a Base64 serialized QFilter collection on
				// the grid state and added only when asked for.
				myQFilters.addAll((Collection<QFilter>) SerializationUtils.deSerializeFromBase64(state.getColumnQFilter()));
			}
			// Order set on the control, falling back to the order of the filter parameter
			String myOrderBy = orderBy;
			if (StringUtils.isBlank(myOrderBy)) {
				myOrderBy = getFilterParameter().getOrderBy();
			}
			SetFilterEvent setFilterEvent = new SetFilterEvent(this, myQFilters, myOrderBy);
			setFilterEvent.setMainOrgQFilter(getMainOrgQFilter());
			// The main org filter is recorded as a non-user filter even when it is null.
			notUsersQFilters.add(getMainOrgQFilter());
			if (getSpecialDataPermQFilter() != null) {
				setFilterEvent.setSpecialDataPermQFilter(getSpecialDataPermQFilter());
				notUsersQFilters.add(getSpecialDataPermQFilter());
			}
			setFilterEvent.setDataPermQFilters(getDataPermQFilters());
			notUsersQFilters.addAll(getDataPermQFilters());

			EntityType et = getEntityType();
			IListView listView = getListView();
			// Base data lists also run the entity's base data controller plugins. The event source
			// is LIST, or F7 in lookup mode, and any filters the plugins build go to the event as
			// core filters.
			if (et instanceof BasedataEntityType && listView != null) {
				BasedataEntityType dt = (BasedataEntityType) et;

				ListShowParameter param = null;
				FormShowParameter parameter = getView().getFormShowParameter();
				if (parameter instanceof ListShowParameter) {
					param = (ListShowParameter) parameter;
				} else {
					param = new ListShowParameter();
				}

				BaseDataCustomControllerEvent event = new BaseDataCustomControllerEvent(this, param,
						BasedataControllerSourceEnum.LIST);
				if (isLookUp()) {
					event = new BaseDataCustomControllerEvent(this, param, BasedataControllerSourceEnum.F7);
				}
				List<IBasedataController> controllers = BasedataHelper.createPlugin(dt.getBasedataControllersProp());
				for (IBasedataController controller : controllers) {
					controller.buildBaseDataCoreFilter(event);
				}
				if (!event.getQfilters().isEmpty()) {
					setFilterEvent.setBasedataCoreQFilters(event.getQfilters());
					notUsersQFilters.addAll(event.getQfilters());
				}
			}
			// Designer and saved sort settings may replace the order before the SetFilter
			// listeners run, so listeners see and can override it.
			setDesignerFilter(setFilterEvent);

			// Tags are recorded only on a real-time span, so the filter lists are not turned to
			// text otherwise.
			if (span.isRealtime()) {
				span.addLocaleTag("FilterParameter.filters", getFilterParameter().getQFilters());
				span.addLocaleTag("ClientQueryFilterParameter.filters", getClientQueryFilterParameter().getQFilters());
				span.addLocaleTag("MainOrgQFilter", getMainOrgQFilter());
				span.addLocaleTag("SpecialDataPermQFilter", getSpecialDataPermQFilter());
				span.addLocaleTag("DataPermQFilters", getDataPermQFilters());
				span.addLocaleTag("myQFilters", myQFilters);
			}

			// Listeners can change every part of the event: filters, custom filters, org and
			// permission filters and the order.
			for (SetFilterListener setFilterListener : setFilterListeners) {
				setFilterListener.setFilter(setFilterEvent);
			}
			// When opened from a scheme filter column with selected rows, the plugin filters also count as non-user filters
			if (getView().getFormShowParameter() instanceof ListShowParameter && selectedRowCondition != null
					&& !selectedRowCondition.getFilterValues().isEmpty()) {
				ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
				Object isFromSchemeFilterColumnObject = listShowParameter.getCustomParams()
						.get("isFromSchemeFilterColumn");
				if (isFromSchemeFilterColumnObject != null
						&& Boolean.parseBoolean(isFromSchemeFilterColumnObject.toString()) && listView != null
						&& listView.getTreeListView() == null) {
					notUsersQFilters.addAll(setFilterEvent.getQFilters());
					notUsersQFilters.addAll(setFilterEvent.getCustomQFilters());
				}
			}
			if (span.isRealtime()) {
				span.addLocaleTag("MainOrgQFilter.after", setFilterEvent.getMainOrgQFilter());
				span.addLocaleTag("SpecialDataPermQFilter.after", setFilterEvent.getSpecialDataPermQFilter());
				span.addLocaleTag("DataPermQFilters.after", setFilterEvent.getDataPermQFilters());
				span.addLocaleTag("PlugCustom.filter.1", setFilterEvent.getQFilters());
				span.addLocaleTag("PlugCustom.filter.2", setFilterEvent.getCustomQFilters());
				span.addLocaleTag("BasedataCoreQFilters", setFilterEvent.getBasedataCoreQFilters());
				span.addLocaleTag("PlugCustom.orderBy", setFilterEvent.getOrderBy());
			}

			// The order is settled last. The client query order beats the listener result, and a
			// grid column sort in sortInfo beats everything.
			if (StringUtils.isNotBlank(getClientQueryFilterParameter().getOrderBy())) {
				setFilterEvent.setOrderBy(getClientQueryFilterParameter().getOrderBy());
			}
			// The sort info of the grid is applied last
			if (StringUtils.isNotBlank(state.getSortInfo())) {
				setFilterEvent.setOrderBy(state.getSortInfo());
			}
			// getMergeQFilters joins the user, org, permission and core filters of the event into
			// the final list.
			return new FilterParameter(setFilterEvent.getMergeQFilters(), setFilterEvent.getOrderBy());
		}
	}

	@Nullable
	private IListView getListView() {
		IListView listView = null;
		// Null when the view is not a list view, so callers check before reading the tree view.
		if (getView() instanceof IListView) {
			listView = (IListView) getView();
		}
		return listView;
	}


	/*
	 * Collects the property names of all filters, including nested ones.
	 */
	@SuppressWarnings("unused")
    private List<String> parseQFilters(List<QFilter> filters) {
		// Collects property names once each, in the order first seen, including names from nested
		// filters. Null filters and null nests are skipped.
		List<String> all = new ArrayList<>();
		for (QFilter qfilter : filters) {
			if (qfilter == null) {
				continue;
			}
			if (!all.contains(qfilter.getProperty())) {
				all.add(qfilter.getProperty());
			}
			// If there are nested
			List<QFilter.QFilterNest> nests = qfilter.getNests(true);
			for (QFilter.QFilterNest nest : nests) {
				if (nest.getFilter() == null || all.contains(nest.getFilter().getProperty())) {
					continue;
				}
				all.add(nest.getFilter().getProperty());
			}
		}
		return all;
	}

	/**
	 * 设计器相关的过滤条件的设置
	 *
	 * @param setFilterEvent
	 *            过滤事件
	 */
	private void setDesignerFilter(SetFilterEvent setFilterEvent) {
		// Three sources, each replacing the order when it has entries: designer sortSetting, the
		// user's saved "_sort" setting for the current scheme, then the sort config in listCache.
		// The last non-empty one wins.
		List<FieldSort> mySortSetting = getSortSetting();
		MainEntityType dataEntityType = null;
		if (!mySortSetting.isEmpty()) {
			StringBuilder orderBuilder = new StringBuilder();
			// Metadata is loaded only when a sort source needs it, and is reused by the later
			// sources.
			dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
			for (FieldSort fs : mySortSetting) {
				FilterField ff = FilterField.create(dataEntityType, fs.getFieldName());
				if (ff != null) {
					orderBuilder.append(ff.getFullFieldName());
					orderBuilder.append(" ");
					orderBuilder.append(fs.getSortType().toString());
					orderBuilder.append(",");
				}
			}
			// Example: amount descending and date ascending give "full amount name desc,full date
			// name asc" after the trailing comma is removed. If no field resolves, the order
			// becomes empty.
			setFilterEvent.setOrderBy(StringUtils.removeEnd(orderBuilder.toString(), ","));
		}
		if (StringUtils.isNotBlank(getListCache().getSchemeId())) {
			List<FieldSort> fieldSortConfig = null;
			// The saved sort uses the column settings key with "_sort" added, for example
			// "bill.s1_sort".
			String setting = getModel()
					.getCurrUserSetting(getListColumnSettingKey(getListCache().getSchemeId()) + "_sort");
			if (StringUtils.isNotBlank(setting)) {
				fieldSortConfig = SerializationUtils.fromJsonStringToList(setting, FieldSort.class);
			}
			if (fieldSortConfig != null && !fieldSortConfig.isEmpty()) {
				if (dataEntityType == null) {
					dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
				}
				initSetFilterEventByFieldSorts(setFilterEvent, fieldSortConfig, dataEntityType);
			}

		}

		List<FieldSort> fieldSortConfig = getListCache().getFieldSortConfig();
		if (!fieldSortConfig.isEmpty()) {
			if (dataEntityType == null) {
				dataEntityType = EntityMetadataCache.getDataEntityType(getEntityId());
			}
			initSetFilterEventByFieldSorts(setFilterEvent, fieldSortConfig, dataEntityType);
		}
	}

	private static void initSetFilterEventByFieldSorts(SetFilterEvent setFilterEvent, List<FieldSort> fieldSortConfig,
			MainEntityType dataEntityType) {
		// Same format as the designer sort. The joined order replaces the event order completely.
		StringBuilder orderBuilder = new StringBuilder();
		for (FieldSort fs : fieldSortConfig) {
			FilterField ff = FilterField.create(dataEntityType, fs.getFieldName());
			if (ff != null) {
				orderBuilder.append(ff.getFullFieldName());
				orderBuilder.append(" ");
				orderBuilder.append(fs.getSortType().toString());
				orderBuilder.append(",");
			}
		}
		setFilterEvent.setOrderBy(StringUtils.removeEnd(orderBuilder.toString(), ","));
	}

	private IListModel createListModel() {
	    // The implementation class is created by name. The model is bound to the entity name and
	    // type and this page, and gets the package data listener lists, lookup flag, user option
	    // and row cap.
	    IListModel iListModel = (IListModel) TypesContainer.createInstance("kd.bos.mvc.list.ListModel");
		iListModel.setEntityId(getEntityType().getName());
		iListModel.setDataEntityType(getEntityType());
		iListModel.setPageId(getPageId());
		iListModel.setBeforePackageDataListeners(beforePackageDataListeners);
		iListModel.setPackageDataListeners(packageDataListeners);
		iListModel.setLookup(getContext().isLookup());
        iListModel.setListUserOption(getListUserOption());
        iListModel.setMaxReturnData(getMaxReturnData());
        return iListModel;
	}

	private void fireCreateListDataProviderListeners(IListModel model) {
		// All listeners share one argument. The provider left on it by the last listener that set
		// one is used, and the model keeps its own when none is set.
		BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
		for (CreateListDataProviderListener createListDataProviderListener : createListDataProviderListeners) {
			createListDataProviderListener.createListDataProvider(args);
		}
		if (args.getListDataProvider() != null) {
			model.setProvider(args.getListDataProvider());
		}
	}

	/**
	 * get the list model
	 *
	 * @return List model.
	 */
	public IListModel getListModel() {
		// Returns the shared model. Each call also resets its context, select fields, order, user
		// option and route key through initListModel.
		return getListModel(null);
	}

    private BillListConfig getBillListConfig() {
        BillListConfig billListConfig = new BillListConfig();
        // An optional "list_billlistconfig" custom parameter holds JSON. It is parsed and copied
        // onto a new config, and reflection errors are wrapped in RuntimeException.
        String billlistConfigStr = (String) getView().getFormShowParameter().getCustomParam("list_billlistconfig");
        if (billlistConfigStr != null){
            try {
                BillListConfig deseBillListConfig = SerializationUtils.fromJsonString(billlistConfigStr, BillListConfig.class);
                BeanUtils.copyProperties(billListConfig, deseBillListConfig);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        return billListConfig;
    }

	/**
	 * get the list model
	 *
	 * @return List model.
	 */
	private IListModel getListModel(Consumer<IListModel> initListModel) {

		// Created once per instance, or again after setBillFormId clears it. The data provider
		// listeners run only at creation here.
		if (listModel == null) {
			listModel = createListModel();
			fireCreateListDataProviderListeners(listModel);
		}

		initListModel(initListModel, listModel);
		return listModel;
	}

	private void initListModel(Consumer<IListModel>initListModel, IListModel listModel) {
		// The optional initializer runs first, so count and sum hooks can rebuild columns before
		// select fields and context are set.
		if (initListModel != null) {
			initListModel.accept(listModel);
		}
		ListModelContext listModelContext = new ListModelContext();
		listModelContext.setRootPageId(getView().getFormShowParameter().getRootPageId());
        listModelContext.setAppId(getView().getFormShowParameter().getServiceAppId());
        listModelContext.setBillListConfig(getBillListConfig());
		listModel.setListModelContext(listModelContext);
		listModel.setRegisterPropertyListeners(getRegisterPropertyListeners());
		// Header filter select fields from listCache are combined with the client query's select
		// fields, with separate lists for fields that take part in comparison and fields that do
		// not.
		Set<String> selectFields = getListCache().getHeaderSelectFields();
		Set<String> selectFieldsWithNotCompare = getListCache().getHeaderSelectFieldsWithNotCompare();
		selectFields.addAll(getClientQueryFilterParameter().getSelectFields());
		selectFieldsWithNotCompare.addAll(getClientQueryFilterParameter().getSelectFieldsWithNotCompare());
		listModel.setSelectFields(new ArrayList<String>(selectFields));
		listModel.setSelectFieldsWithNotCompare(new ArrayList<String>(selectFieldsWithNotCompare));
		listModel.setDefaultOrder(listCache.isDefaultOrder(isDefaultOrder()));
		listModel.setListUserOption(getListUserOption());
		// The route and archive keys are passed only when a route key is cached. Otherwise the
		// model keeps its previous values.
		if (StringUtils.isNotEmpty(listCache.getRouteKey())) {
			listModel.setRouteKey(listCache.getRouteKey());
			listModel.setAchiveKey(listCache.getArchiveKey());
		}
	}

	private String getBizAppId() {
		return ShowFormHelper.getBizAppId(getView().getFormShowParameter());
	}


    List<String> getShowGroupSumFields(List<ListField> listFields) {
        // Returns the names of the total fields that show currency-aware group sums.
        return getShowGroupSumFields(MulCurrencyField::getFieldName, listFields);
	}


    // 绑定数据前事件
    private final ListBeforeBindDataEvent beforeBindDataEvent = new ListBeforeBindDataEvent(this);

    private boolean clearPageRowCache;
    private boolean isChangeToBigPageRows;

    private BiFunction<List<IListColumn>, Map<String, FilterField>, HeaderFilterParameter> builderHeaderQFilters;

    @NotNull
    <T> List<T> getShowGroupSumFields(Function<MulCurrencyField, T> function, List<ListField> listFields) {
        // 默认所有性质为sum的字段为底部显示字段
        List<MulCurrencyField> mulCurrencyFields = new ArrayList<>(convertListFieldToMulCurrencyFields(listFields));
        if (this.getMulCurrencyFields() != null) {
            List<MulCurrencyField> mulCurrencyFieldsList = this.getMulCurrencyFields().getMulCurrencyFields();
            int size = mulCurrencyFieldsList.size();
            List<String> hasList = new ArrayList<>(size);
            List<String> fullList = new ArrayList<>(size);
            if (!mulCurrencyFieldsList.isEmpty()) {
                mulCurrencyFieldsList.forEach(t -> {
                    if (t.isEnabled()) {
                        hasList.add(t.getFieldName());
                    }
                    fullList.add(t.getFieldName());
                });
            }
            // Example: settings list amt as enabled and tax as disabled, and candidates are amt,
            // tax and fee. tax is removed, while fee stays because it is not listed.
            mulCurrencyFields.removeIf(p -> !(hasList.contains(p.getFieldName())) && fullList.contains(p.getFieldName()));
        }
        List<T> showMulCurrecnyFields = new ArrayList<>(mulCurrencyFields.size());
        // 缺少权限的fullfield
        Set<String> entryEntitySet = getEntryEntitySet();
        Set<String> lstCanNotReadFields = new HashSet<>(16);
        if (!mulCurrencyFields.isEmpty()) {
            // Unreadable fields are worked out only when there is a candidate, because that
            // requires a permission lookup.
            lstCanNotReadFields = this.getListCanNotReadFields();
        }
        for (MulCurrencyField mulCurrencyField : mulCurrencyFields) {
            FilterField filterField = FilterField.create((MainEntityType) this.getEntityType(),
                    mulCurrencyField.getFieldName());
            // A candidate is kept only if its field resolves, its parent entity is in the current
            // entry set, and the user can read it.
            boolean inEntryEntitySet = filterField != null && entryEntitySet.contains(filterField.getSrcFieldProp().getParent().getName());
            if (inEntryEntitySet && !lstCanNotReadFields.contains(mulCurrencyField.getFieldName())) {
                showMulCurrecnyFields.add(function.apply(mulCurrencyField));
            }
        }
        return showMulCurrecnyFields;
    }

    private List<MulCurrencyField> convertListFieldToMulCurrencyFields(List<ListField> listFields) {
        List<MulCurrencyField> mulCurrencyFields = new ArrayList<>(listFields.size());
        Map<String, Boolean> userListColumnsVisibleMap = getUserListColumnsVisibleMap();
        for (ListField listField : listFields) {
            Boolean isVisible = userListColumnsVisibleMap.get(listField.getListFieldKey());
            // Only fields with SUM summary whose source is an AmountProp with a control property,
            // such as a currency field, qualify.
            if (listField.getSummary() != SummaryType.SUM.getValue() ||
                    !(listField.getSrcFieldProp() instanceof AmountProp) ||
                    ((AmountProp) listField.getSrcFieldProp()).getControlPropName() == null) {
                continue;
            }
            // A field without a user visibility entry counts as visible. Only fields the user
            // explicitly hid are left out.
            if (isVisible == null || isVisible) {
                mulCurrencyFields.add(new MulCurrencyField(listField.getListFieldKey()));
            }
        }
        return mulCurrencyFields;
    }

    @NotNull
    private List<IRegisterPropertyListener> getRegisterPropertyListeners() {
        List<IRegisterPropertyListener> registerPropertyListeners = new ArrayList<>(10);
        // Gathers the register property listeners of every extended flex dimension in the context
        // and gives them to the model.
        for (Map.Entry<String, ExtendedFlexDimensions> extendedFlexDimensionsEntry : this.getContext().getExtendedFlexDimensionsList().entrySet()) {
            registerPropertyListeners.addAll(extendedFlexDimensionsEntry.getValue().getRegisterPropertyListeners());
        }
        return registerPropertyListeners;
    }

    /**
     * 获取选择行数据
     * 
     * @deprecated Use {@link #queryDataBySelectedRows(ListSelectedRowCollection)}
     */
    @Deprecated
    @SdkInternal
    public QueryResult getSelectedGridDatas(List<ListField> listFields) {
        // Fires the before-bind listeners first, so a cancel set there skips the query.
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }
        return getQueryResult(listFields, getSelectedRows(), true, generalFilterParameter(), true, false);
    }

    /**
     * 获取选择行数据
     * @deprecated Use {@link #queryDataBySelectedRows(ListSelectedRowCollection)}
     */
    @Deprecated
    @SdkInternal
    public QueryResult getSelectedRowDatas(List<ListField> listFields,
        ListSelectedRowCollection selectedRows) {
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }
        return getQueryResult(listFields, selectedRows, true, generalFilterParameter(), true, false);
    }

    /**
     *
     * 功能描述: 获取选中行全量数据
     *
     * @param selectedRows
     */

    public QueryResult queryDataBySelectedRows(ListSelectedRowCollection selectedRows) {
        // Only the general order is kept and all filters are dropped, so the rows are limited only
        // by the selected keys. The empty field list means all list fields.
        FilterParameter generalFilterParameter = generalFilterParameter();
        FilterParameter filterParameter = new FilterParameter();
        if (StringUtils.isNotBlank(generalFilterParameter.getOrderBy())) {
            filterParameter.setOrderBy(generalFilterParameter.getOrderBy());
        }
        return getQueryResult(new ArrayList<>(), selectedRows, false, filterParameter, true, false);
    }

    Set<String> getListCanNotReadFields() {
        if (this.canNotReadFields == null) {
            // Memoized per instance. A check-right app id overrides the business app id, and a
            // single selected org is passed, otherwise null.
            List<Long> selectedMainOrgIds = this.getSelectedMainOrgIds();
            String bizAppId = getBizAppId();
            String checkRightAppId = getView().getFormShowParameter().getCheckRightAppId();
            if(StringUtils.isNotBlank(checkRightAppId)) {
                bizAppId = checkRightAppId;
            }
            this.canNotReadFields = ListPermissionService.getCanNotReadFields(bizAppId, getEntityType().getName(),
                    selectedMainOrgIds.size() == 1 ? selectedMainOrgIds.get(0) : null);
        }
        return canNotReadFields;
    }

    private QFilter getEntryFieldQfilter(Object[] entryPrimaryKeyValues, String fieldName) {
        boolean entryHaveNull = false;
        List<Object> tmpEntryPrimaryKeyValues = new ArrayList<>();
        for (Object entryPrimaryKeyValue : entryPrimaryKeyValues) {
            // Null and zero keys both mean "no entry row". Example: [5, null, 0, 7] gives IN (5,
            // 7) OR IS NULL. An input holding only null or zero gives null.
            if (entryPrimaryKeyValue == null || Objects.equals(entryPrimaryKeyValue, 0L)) {
                entryHaveNull = true;
            }
            else {
                tmpEntryPrimaryKeyValues.add(entryPrimaryKeyValue);
            }
        }
        QFilter qFilter = null;
        if (!tmpEntryPrimaryKeyValues.isEmpty()) {
            qFilter = new QFilter(fieldName, "IN", tmpEntryPrimaryKeyValues.toArray());
        }
        if (qFilter != null && entryHaveNull) {
            qFilter.or(QFilter.isNull(fieldName));
        }
        return qFilter;
    }

    private QueryResult getQueryResult(List<ListField> listFields, int start, int limit, boolean forExport,
        FilterParameter generalFilterParameter, boolean isNeedKeyFields, boolean isNeedResum) {
        // A separate cache key, made from the control key and the hash of the field list text,
        // keeps these rows apart from the grid's own page cache.
        String controlKey = this.getKey() + "_" + listFields.toString().hashCode();
        PageRowCacheUtils.clearPageRowcache(this.getPageId(), controlKey);
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(this.getPageId());
        PageRowCacheUtils.setControlKey(controlKey);

        rearrangeAndExetendFlex();
        // A new model is used and not stored, so the shared grid model is not changed.
        IListModel model = createNewModel(null);

        // 未指定字段时使用列表全部字段
        if (listFields.size() == 0) {
            // An empty list is filled in place with all list fields, so the caller's list changes.
            listFields.addAll(getListFields());
        }

        this.registerTemplateTextColumnListeners(this, model);

        model.setNeedKeyFields(isNeedKeyFields);
        model.setNeedResum(isNeedResum);
        model.setFilterParameter(generalFilterParameter);
        model.setListFields(listFields);
        if (isSqlQuery()) {
            model.getProvider().setForceSqlQuery(true);
        }
        if (!beforeBindDataEvent.isCancel()) {
            if (forExport) {
                model.queryExportData(start, limit);
            }
            else {
                getModelData(start, limit, model);
            }
        }
        // Resum is switched off again after the query, so later queries on this model do not
        // recompute totals.
        model.setNeedResum(false);
        return model.getQueryResult();
    }

    QueryResult getQueryResult(List<ListField> listFields, ListSelectedRowCollection selectedRows,
                                       boolean forExport, FilterParameter generalFilterParameter, boolean isNeedKeyFields, boolean isNeedResum) {
        String controlKey = this.getKey() + "_" + listFields.toString().hashCode();
        PageRowCacheUtils.clearPageRowcache(this.getPageId(), controlKey);
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(this.getPageId());
        PageRowCacheUtils.setControlKey(controlKey);

        rearrangeAndExetendFlex();

        // Unlike the start and limit version, this reuses the shared model and runs the data
        // provider listeners on it again.
        IListModel model = getListModel();
        this.fireCreateListDataProviderListeners(model);

        // 未指定字段时使用列表全部字段
        if (listFields.size() == 0) {
            listFields.addAll(getListFields());
        }

        this.registerTemplateTextColumnListeners(this, model);

        model.setNeedKeyFields(isNeedKeyFields);
        model.setNeedResum(isNeedResum);
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        model.setFilterParameter(generalFilterParameter);
        model.setListFields(listFields);
        if (isSqlQuery()) {
            model.getProvider().setForceSqlQuery(true);
        }
        // 增加单据体的filter
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter(getEntityType().getPrimaryKey().getName(), "IN", primaryKeyValues));
        // Provider key fields after the first are the entry key and then the sub-entry key. Each
        // gets its own key filter from the selected rows.
        if (model.getProvider().getPKFields().size() >= 2) {
            qFilters.add(getEntryFieldQfilter(selectedRows.getEntryPrimaryKeyValues(),
                    model.getProvider().getPKFields().get(1).getFieldName()));
        }
        if (model.getProvider().getPKFields().size() >= 3) {
            qFilters.add(getEntryFieldQfilter(selectedRows.getSubEntryPrimaryKeyValues(),
                    model.getProvider().getPKFields().get(2).getFieldName()));
        }
        // The key filters are added to the provider's own filter list on top of the given general
        // filter parameter.
        model.getProvider().getQFilters().addAll(qFilters);
        if (!beforeBindDataEvent.isCancel()) {
            if (forExport) {
                // Rows are read from zero up to the list's maximum return count.
                model.queryExportData(0, getMaxReturnData());
            }
            else {
                getModelData(0, getMaxReturnData(), model);
            }
        }
        model.setNeedResum(false);
        return model.getQueryResult();
    }

    private Map<String, Object> getData(int start, int limit, boolean isNeedKeyFields) {
        try (EntityTraceSpan span = EntityTracer.create("list", "BillList.getData")) {
            rearrangeAndExetendFlex();
            HeaderFilterParameter headerFilterParsms = null;
            // When a header filter builder is set by getGridDataByFilter, it builds the header
            // filter from the visible columns and flex fields, and its select fields are cached
            // for initListModel.
            if (builderHeaderQFilters != null) {
                headerFilterParsms = builderHeaderQFilters.apply(this.showListColumns, getFlexFilterFields());
                if (null != headerFilterParsms) {
                    this.getListCache().setHeaderSelectFields(headerFilterParsms.getSelectFields());
                    this.getListCache()
                            .setHeaderSelectFieldsWithNotCompare(headerFilterParsms.getSelectFieldsWithNotCompare());
                }
            }

            IListModel model = getListModel();
            model.setFieldCotnrolRules(getFieldControlRules());
            FilterParameter generalFilterParameter = this.generalFilterParameter();
            model.setFilterParameter(generalFilterParameter);
            model.setNeedKeyFields(isNeedKeyFields);
            List<ListField> listFields = this.getListFields();
            model.setListFields(listFields);

            List<String> showGroupSumFields = this.getShowGroupSumFields(listFields);
            model.getListModelContext().setMulCurrencyFields(showGroupSumFields);

            // The configured model is stored before the cancel check, so later paging and sum
            // calls see this filter and these fields.
            this.listModel = model;
            if (beforeBindDataEvent.isCancel()) {
                return new HashMap<>(0);
            }

            //列表过滤控件字段权限处理
            if (headerFilterParsms != null) {
                CheckFilterPermissionResult checkFilterPermissionResult = headerFilterParsms.getCheckFilterPermissionResult();
                Set<String> cannotReadSelectFields = this.listCache.getFilterControlCannotReadSelectFields();
                Set<String> cannotReadFilterNames = headerFilterParsms.getCannotReadFilterNames();
                this.listCache.setHeaderCannotReadSelectFields(cannotReadFilterNames);
                //已配置字段存在无权限
                if (!checkFilterPermissionResult.isHasFieldPermission()) {
                    AbstractGrid.GridState entryState = getEntryState();
                    entryState.setColumnQFilter(null);
                    cannotReadFilterNames.addAll(cannotReadSelectFields);
                    return showErrorAndReturnEmpty(cannotReadFilterNames);
                }

                //再次刷新出现无权限，提示
                if (!cannotReadSelectFields.isEmpty()) {
                    return showErrorAndReturnEmpty(cannotReadSelectFields);
                }
            }

            PageMode pageMode = PageMode.Default;
            if (this.getView().getFormShowParameter() instanceof ListShowParameter) {
                pageMode = PageMode
                        .valueOf(((ListShowParameter) this.getView().getFormShowParameter()).getPageMode());
            }

            AbstractGrid.GridState entryState = getEntryState();

            // When the show parameter says not to load data, only the column index map and empty
            // paging info are returned and no query runs.
            if (!isLoadData()) {
                int colIndex = 0;
                Map<String, Integer> dataIndex = new LinkedHashMap<>(16);
                for (ListField listField : model.getProvider().getListFields()) {
                    // Client column keys use underscores, for example "billentry.qty" becomes
                    // "billentry_qty".
                    dataIndex.put(listField.getListFieldKey().replace('.', '_'), colIndex++);
                }

                Map<String, Object> data = new HashMap<>(16);
                data.put("dataIndex", dataIndex);
                data.put("rows", new ArrayList<>());
                data.put("datacount", 0);
                data.put("pageindex", entryState.getCurrentPageIndex());
                data.put("pagerows", entryState.getPageRows());
                if (pageMode == PageMode.Simplest && !isIndexMode()) {
                    data.put("islastpage", true);
                }
                return data;
            }

            if (isSqlQuery()) {
                model.getProvider().setForceSqlQuery(true);
            }

            int maxReturnData = this.getMaxReturnData();
            // Example: limit 20000 and a maximum of 10000 give 10000 in include-parent mode. In
            // entry-only mode the limit stays 20000 and the model's cap is raised to it.
            int maxLimit = limit > maxReturnData && isIncludeParent ? maxReturnData : limit;
            if (!isIncludeParent) {
                model.setMaxReturnData(maxLimit);
            }

            Map<String, Object> data = getModelData(start, maxLimit, model);
            // The select fields and order the provider actually used are saved into the filter
            // parameter and cached for the list view.
            if (model.getProvider().getQueryBuilder().getSelectFields() != null) {
                generalFilterParameter.setSelectFields(
                        Arrays.asList(model.getProvider().getQueryBuilder().getSelectFields().split("\\,")));
            }
            generalFilterParameter.setOrderBy(model.getProvider().getQueryBuilder().getOrderBys());
            this.cacheListViewFilterParameter(generalFilterParameter);
            QueryResult queryResult = model.getQueryResult();

            if (isNeedKeyFields) {
                this.cacheVisibleListFields(model.getProvider().getQueryBuilder().getVisibleSelectFieldList());
            }

            if (isPC1WPageRows(entryState)) {
                // In 10000-row scroll mode, later page offsets use the full page size capped at
                // the maximum, not the scroll window. Example: 10000 rows with a maximum of 5000
                // gives 5000.
                maxLimit = entryState.getPageRows() > maxReturnData ? maxReturnData : entryState.getPageRows();
            }

            boolean isBack = false;

            int dataCount = queryResult.getDataCount();

            // 设置页号容错
            if (queryResult.getCollection() != null && queryResult.getCollection().isEmpty()
                    && this.getEntryState().getCurrentPageIndex() > 1) {
                isBack = true;

                int currentPageIndex = 1;
                if (clearPageRowCache || isChangeToBigPageRows) {
                    // 非sql查询、有排序且总数未超出限制时，跳到最后一页
                    if (!isSqlQuery() && !model.getProvider().isForceSqlQuery() && maxReturnData > dataCount
                            && model.getProvider().getQueryBuilder() != null
                            && StringUtils.isNotBlank(model.getProvider().getQueryBuilder().getOrderBys())) {
                        // Example: 45 rows, 20 per page, sorted ORM query: jump to page 3.
                        // Unsorted or SQL queries fall back to page one.
                        currentPageIndex = getPageCount(entryState, dataCount >= maxReturnData ? maxReturnData : dataCount);
                    }
                }
                else {
                    // 回到上一页
                    currentPageIndex = entryState.getCurrentPageIndex() - 1;
                }
                if (currentPageIndex > 0) {
                    entryState.setCurrentPageIndex(currentPageIndex);
                    // Example: page 3 with maxLimit 20 reads from offset 40. A page of 0 or less
                    // means no second query.
                    data = getModelData((currentPageIndex - 1) * maxLimit, maxLimit, model);
                    queryResult = model.getQueryResult();
                }
            }

            int billDataCount = queryResult.getBillDataCount();
            // A full refresh caches new counts and clears cached totals. Paging calls reuse the
            // counts cached by the last full refresh.
            if (clearPageRowCache) {
                clearCachedSumData(showGroupSumFields);
                listCache.putDataCount(dataCount);
                listCache.putDataCountImdediately(dataCount);
                listCache.putBillDataCount(billDataCount);
                // The count from the page query is not reliable for SQL queries, unsorted queries,
                // custom queries or counts at the cap, so the client is asked to fetch an exact
                // count, in Default page mode or index mode only.
                if (isSqlQuery() || model.getProvider().isForceSqlQuery()
                        || StringUtils.isEmpty(model.getProvider().getQueryBuilder().getOrderBys())
                        || data.get("iscustomquery") != null || dataCount >= getMaxReturnData()) {
                    // 无法确定实际总记录数时，由前端获取精确记录数
                    if (pageMode == PageMode.Default || isIndexMode()) {
                        data.put("isgetrealcount", true);
                    }
                }
                else {
                    data.put("isgetrealcount", false);
                }
            }
            else {
                data.put("isgetrealcount", false);
                dataCount = this.listCache.getDataCount();
                billDataCount = this.listCache.getBillDataCount();
            }

            // Pages are counted over at most the maximum return rows. Example: 25000 rows, a
            // maximum of 10000 and 20 per page give 500 pages.
            int pageCount = getPageCount(entryState, dataCount >= maxReturnData ? maxReturnData : dataCount);

            entryState.put("dataCount", dataCount);
            data.put("pageindex", entryState.getCurrentPageIndex());
            data.put("pagecount", pageCount);
            data.put("pagerows", entryState.getPageRows());
            data.put("limitdatacount", maxReturnData);
            data.put("datacount", dataCount);
            data.put("billdatacount", billDataCount);
            data.put("realPageCount", pageCount);
            data.put("isOutMaxDataCount", dataCount >= maxReturnData);
            if (isPC1WPageRows(entryState)) {
                data.put("startIndex", entryState.getScrollStart());
            }

            if (pageMode == PageMode.Simplest && !isIndexMode()) {
                // Simplest mode has no total. Normally a page shorter than the requested limit is
                // the last page. After moving back, a page no longer than maxLimit is the last
                // page. Page one is never marked.
                boolean isLastPage = queryResult.getCollection() != null
                        && (!queryResult.getCollection().isEmpty() && !isBack
                        ? queryResult.getCollection().size() < limit : queryResult.getCollection().size() <= maxLimit)
                        && (this.getEntryState().getCurrentPageIndex() > 1 || isBack);
                if (isLastPage) {
                    data.put("islastpage", isLastPage);
                }
            }
            List<Map<String, Object>> floatBottomData = new ArrayList<>(10);
            if (isNeedSum(model)) {
                Map<String, Object> sumMap = new HashMap<>(16);
                // Once the user has opened totals and this is not a full refresh, the totals are
                // computed again for the new filter with a fresh model.
                if (!clearPageRowCache && this.getListCache().isSumOpen()) {
                    List<SummaryResult> summaryResults = this.getSummaryResults(false, true);
                    if (!summaryResults.isEmpty()) {
                        List<Map<String, Object>> sumResultsList = SumDataViewHelper.assembleSumResults(summaryResults,
                                listCache.getFloatBottomData(), showGroupSumFields, this.getListCanNotReadFields(),
                                (MainEntityType) this.getEntityType());
                        if (!sumResultsList.isEmpty()) {
                            sumResultsList.get(0).put("fseq", SummaryType.SUM.getDesc());
                            floatBottomData.addAll(sumResultsList);
                        }
                        else {
                            putHeJi(floatBottomData, sumMap);
                        }
                    }
                    else {
                        putHeJi(floatBottomData, sumMap);
                    }
                }
                else {
                    // 分页后求和结果为列表查询中的summaryResults
                    if (this.listCache.getFloatBottomData().isEmpty()) {
                        List<SummaryResult> summaryResults = queryResult.getSummaryResults();
                        listCache.putFloatBottomData(summaryResults);
                    }
                    putHeJi(floatBottomData, sumMap);
                    putLoading(model.getProvider().getQueryBuilder().getQuerySumFields(), sumMap);
                }
            }
            if (clearPageRowCache && isNeedSum(model)) {
                // After a full refresh the client is told to ask for total data.
                data.put("isgetsumdata", true);
            }
            if (!floatBottomData.isEmpty()) {
                data.put("floatBottomData", floatBottomData);
            }
            return data;
        }
    }
    @NotNull
    private HashMap<String, Object> showErrorAndReturnEmpty(Set<String> cannotReadFilterNames) {
        this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("无“%s”字段的查看权限，请更换查询条件进行过滤。", "BillList_8", "bos-form-core", new Object[0]),
                        String.join("、", cannotReadFilterNames)));
        return new HashMap<>(0);
    }

    private Map<String, Object> getModelData(int start, int maxLimit, IListModel model) {
        Map<String, Object> data = new HashMap<>(16);
        try {
            data = model.getData(start, maxLimit);
        }
        catch (KDBizException e) {
            // Timeouts, sharding query limits and undefined tables are shown as an error
            // notification, and an empty map is returned. Any other business exception is thrown
            // again.
            if (e.getErrorCode() == BosErrorCode.sQLRWTimeOut
                    || e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit
                    || e.getErrorCode() == BosErrorCode.tableNotDefined) {
                this.getView().showErrorNotification(e.getMessage());
            }
            else {
                throw e;
            }
        }
        return data;
    }

    private static void putLoading(List<String> showGroupSumFields, Map<String, Object> sumMap) {
        // 合计值先显示为加载中
        for (String showGroupSumField : showGroupSumFields) {
            // Each total field starts as the loading marker, which the client replaces when
            // getSumData returns.
            sumMap.put(showGroupSumField, "<loading/>");
        }
    }

    private static void putHeJi(List<Map<String, Object>> floatBottomData, Map<String, Object> sumMap) {
        // The map is added before it is filled, so values put later by putLoading appear in the
        // same row.
        floatBottomData.add(sumMap);
        sumMap.put("fseq", SummaryType.SUM.getDesc());
    }


    /**
     * Shared between a count request and its listener. A listener that cancels supplies its own
     * count through dataCount.
     */
    static class QueryCountListenerResult {
        private Boolean isCancel = false;
        // 真实数据条数
        private int dataCount;

        int getDataCount() {
            return dataCount;
        }

        void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        Boolean isCancel() {
            return isCancel;
        }

        void setCancel(Boolean isCancel) {
            this.isCancel = isCancel;
        }
    }

    private boolean isNeedSum(IListModel model) {
        // True when the provider's query builder has any sum fields. getData reads it to decide on
        // the total row.
        return !model.getProvider().getQueryBuilder().getSumFields().isEmpty();
    }

    void clearCachedSumData(List<String> showGroupSumFieldList) {
        getListCache().clearCachedSumData(showGroupSumFieldList);
    }

    List<Control> rearrangeAndExetendFlex() {
        // Builds the permission-filtered columns, puts them into the grid views, and gives flex
        // columns their dimensions. Every query path calls it first.
        List<Control> permListColumns = getPermListColumns();
        rearrangeListColumns(permListColumns);

        createFlexListColumnDecorater().setFlexListColumnFlexDimensions(permListColumns);
        return permListColumns;
    }

    @NotNull
    private FlexListColumnDecorater createFlexListColumnDecorater() {
        return new FlexListColumnDecorater(getContext(), isDetailEntry(), getEntityType());
    }

    private void cacheVisibleListFields(List<ListField> visibleSelectFieldList) {
        // Caches the visible select fields and the key fields so the selection helper can turn
        // client rows into keys on later requests.
        listCache.putCachedListFields(EntityTypeUtil.toCachedListFields(visibleSelectFieldList));
        listCache.putCachedListKeyFields(EntityTypeUtil.getKeyFields((MainEntityType) getEntityType()));
    }

    /**
     * 设置长按操作项的可见性与锁定状态
     *
     * @param index   序号
     * @param key     操作项key
     * @param visible 是否可见
     * @param lock    是否锁定
     */
    public void setLongPressItemProp(int index, String key, boolean visible, boolean lock) {
        // A blank key does nothing. The client gets the row index and a "longPressInvokeAction"
        // list holding one entry with the key, visibility and lock flag.
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("visible", visible ? Boolean.TRUE : Boolean.FALSE);
        map.put("lock", lock ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(getKey(), "setCustomProperties", new Object[]{index, data});
    }


    /**
     * 设置长按操作项的可见性
     *
     * @param index   序号
     * @param key     操作项key
     * @param visible 是否可见
     */
    public void setLongPressItemVisible(int index, String key, boolean visible) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("visible", visible ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(this.key, "setCustomProperties", new Object[]{index, data});
    }

    /**
     * 设置长按操作项的锁定状态
     *
     * @param index 序号
     * @param key   操作项key
     * @param lock  是否锁定
     */
    public void setLongPressItemLock(int index, String key, boolean lock) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        List<Map<String, Object>> props = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("lock", lock ? Boolean.TRUE : Boolean.FALSE);
        props.add(map);
        Map<String, Object> data = new HashMap<>();
        data.put("longPressInvokeAction", props);
        clientViewProxy.invokeControlMethod(this.key, "setCustomProperties", new Object[]{index, data});
    }

    /**
     * 执行卡片上的操作
     */
    public void cardOperations(String id, String operationKey) {
        // A blank operation key does nothing. Otherwise the operation runs on the view.
        if (StringUtils.isNotBlank(operationKey)) {
            getView().invokeOperation(operationKey);
        }
    }

    /**
     * 获取起始行
     */
    int getStartLine() {
        GridState entryState = getEntryState();
        // Uses the grid's current scroll start.
        return getStartLine(entryState.getScrollStart());
    }

    int getStartLine(int scrollStart) {
        int startLine;
        GridState entryState = getEntryState();
        // Example: page 3 with 50 rows per page starts at row 100. In 10000-row scroll mode a
        // scroll start of 1000 moves it to row 1100.
        if (entryState.getCurrentPageIndex() <= 1) {
            // 第一页从0开始
            startLine = 0;

        } else {
            // 非第一页按页码计算
            startLine = (entryState.getCurrentPageIndex() - 1) * entryState.getPageRows();
        }

        if (isPC1WPageRows(entryState)) {
            startLine += scrollStart;
        }
        return startLine;
    }


    @SdkInternal
    protected void setPager() {
        GridState myEntryState = getEntryState();

        // A page index below one is set to one before any list data is read.
        if (myEntryState.getCurrentPageIndex() < 1)
            myEntryState.setCurrentPageIndex(1);
    }

    private boolean isIncludeEntry() {
        boolean isIncludeEntry = false;
        // True only when a visible select field belongs to an entry and the user option merges
        // rows for this show parameter.
        for (ListField listField : getListModel().getProvider().getVisibleSelectFieldList()) {
            if (listField.getSrcFieldProp() != null && listField.getSrcFieldProp().getParent() instanceof EntryType) {
                isIncludeEntry = true;
                break;
            }
        }
        return isIncludeEntry
                && getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams());
    }

    /**
     * 获取指定单据的分录明细数据
     *
     * @param pkId 单据主键
     */
    @SdkInternal
    public void getDetailGridData(Object pkId) {
        int count = 0;
        // Listeners run before the columns are collected, so they can change the entry DTOs or
        // columns used below.
        ListRowDetailShowEvent listRowDetailShowEvent = new ListRowDetailShowEvent(this, pkId);
        for (Consumer<ListRowDetailShowEvent> listRowDetailShowListener : listRowDetailShowListeners) {
            listRowDetailShowListener.accept(listRowDetailShowEvent);
        }
        collectPluginColumns();
        // 构建分录名称
        String entryName = buildCreateEntityName();
        // 如果分录名称为空，则抛出 "没有配置单据体字段,请检查。"
        if (StringUtils.isBlank(entryName)) {
            throw new KDBizException(ResManager.loadKDString("没有配置单据体字段,请检查。", "BillList_3",
                    "bos-form-core", new Object[0]));
        }
        String selectField = null;
        // 查找下主键信息
        IDataEntityProperty entityProperty = getEntityType().findProperty(entryName);
        // The select field is the entry's primary key, for example "entry.id" when the entry
        // entity has primary key "id".
        if (entityProperty instanceof EntryProp) {
            EntityType entryEntityType = (EntityType) ((EntryProp) entityProperty).getItemType();
            selectField = entryEntityType.getName() + "." + entryEntityType.getPrimaryKey().getName();
        }
        // 如果主键不存在则抛异常 "单据体主键不存在,请检查。"
        if (StringUtils.isBlank(selectField)) {
            throw new KDBizException(ResManager.loadKDString("单据体主键不存在,请检查。", "BillList_4",
                    "bos-form-core", new Object[0]));
        }
        // The client key is converted to the database type of the primary key before it is used in
        // the filters.
        Object tId = DbTypeConverter.safeConvert(getEntityType().getPrimaryKey().getDbType(), pkId);
        // 统计分录行数
        try (DataSet ds = ORM.create().queryDataSet(this.getClass().getName() + "_getEntryData", getEntityType().getName(), selectField,
                new QFilter[]{new QFilter(getEntityType().getPrimaryKey().getName(), "=", tId)})) {
            while (ds.hasNext()) {
                count++;
                ds.next();
            }
        }
        for (EntryEntityDto entryEntityDto : getContext().getEntryEntityDtos()) {
            if (entryName.equalsIgnoreCase(entryEntityDto.getKey())) {
                // Marks this entry for the detail grid. The list only grows, so repeated calls add
                // the same DTO again.
                detailGridEntityEntryEntities.add(entryEntityDto);
                break;
            }
        }

        // Switches to entry-only mode for the query. The next bindData sets include-parent back to
        // true.
        isIncludeParent = false;
        // 设置分页行缓存上下文
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        // Each bill gets its own page row cache key, such as "billlistap_entry_1001".
        PageRowCacheUtils.setControlKey(getKey() + "_" + entryName + "_" + pkId);
        // Plugin package, before-package and provider listeners are cleared for good on this
        // instance, so detail rows skip them and so does every later query.
        packageDataListeners.clear();
        beforePackageDataListeners.clear();
        createListDataProviderListeners.clear();
        // Installed only while the field is null. The lambda keeps the entry name of the call that
        // created it.
        if (innerPackageDataListener == null) {
            // 分录主键为0的行不展示
            innerPackageDataListener = t -> {
                if (t.getSource() instanceof PKColumnDesc && entryName.equalsIgnoreCase(((PKColumnDesc) t.getSource()).getSrcFieldProp().getParent().getName())) {
                    // Rows whose entry key formats as "0" are cancelled, so a bill with no entry
                    // rows shows an empty detail grid.
                    if ("0".equals(t.getFormatValue())) {
                        t.setCancel(true);
                    }
                }
            };
            packageDataListeners.add(innerPackageDataListener);
        }
        // Limits the query to this bill. The field stays set, so every later filter build on this
        // instance includes it.
        this.innerQFilter = new QFilter(getEntityType().getPrimaryKey().getName(), "=", tId);
        Map<String, Object> data = getData(0, count, false);
        data.put("pkId", pkId);
        clientViewProxy.invokeControlMethod(getKey(), "setDetailGridData", new Object[]{data});
    }

    /**
     * Reads the current page: it corrects the page index, sets the page row cache context, and
     * picks the scroll window in 10000-row mode.
     */
    private Map<String, Object> getListData() {
        setPager();
        GridState entryState = getEntryState();
        int startLine = getStartLine();
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        PageRowCacheUtils.setControlKey(getKey());
        int realLimit = entryState.getPageRows();
        // In 10000-row scroll mode only the scroll window is read, for example 1000 rows, not the
        // whole page.
        if (isPC1WPageRows(entryState)) {
            realLimit = entryState.getScrollLimit();
        }
        return getData(startLine, realLimit, true);

    }

    /**
     * 是否是分录明细列表
     */
    @SdkInternal
    public boolean isDetailEntry() {
        boolean isDetailEntry = false;
        for (Control control : getItems()) {
            // The first real grid view decides. Without one the list is not a detail entry list.
            if (isListGridView(control)) {
                ListGridView listGridView = (ListGridView) control;

                isDetailEntry = listGridView.isDetailEntry();
                break;
            }
        }
        return isDetailEntry;
    }


    /**
     * 获取分页数据，起始行为1时同时返回数据总行数
     *
     * @param startRow 启始行
     * @param limit    分页行数
     * @return 分页数据
     */
    public Map<String, Object> getQingData(int startRow, int limit) {
        IListModel model = getListModel();
        //获得数据
        Map<String, Object> data = model.getQingData(startRow, limit);
        // 获取总行数，仅第一页
        if (startRow == 1) {
            data.put("dataCount", model.getDataCount());
        }
        return data;
    }


    /**
     * 获取实际的查询结果数并刷新分页
     */
    public void getRealCount() {
        // Runs the exact count query and sends the page count and row count to the client, which
        // redraws its pager.
        clientViewProxy.invokeControlMethod(getKey(), "setListRealPageCount", new Object[]{createSetListRealPageCountParams()});
    }

    /**
     * 查询数据量是否超过最大返回行数
     */
    @SdkInternal
    public void queryExceedMaxCount() {
        queryExceedMaxCount(null);
    }


    /**
     * 查询数据量是否超过最大返回行数
     */
    public void queryExceedMaxCount(String timestamp) {
        // The JVM system property billList.hideCount turns off counting: the client is told the
        // maximum is not exceeded, and the maximum is reported as the count.
        if (Boolean.getBoolean("billList.hideCount")) {
            setExceedMaxCount(false, getMaxReturnData(), timestamp);
            return;
        }
        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model =
                initQueryCountContext(fireQueryRealCountListenerResult, ((t, f) -> fireQueryExceedMaxCountListener(t, f, timestamp)));
        // A listener that cancels has already reported its result through setExceedMaxCount, so
        // nothing else is done.
        if (fireQueryRealCountListenerResult.isCancel()) {
            return;
        }

        if (!beforeBindDataEvent.isCancel()) {
            int maxCount = model.queryMaxCount();
            // Only counts strictly above the maximum count as exceeded.
            setExceedMaxCount(maxCount > getMaxReturnData(), maxCount, timestamp);
        }
    }

    private void setExceedMaxCount(boolean isExceedMaxCount, int dataCount, String timestamp) {

        // When exceeded, only the maximum is cached and no page count is sent. Otherwise the real
        // count is cached and the pager is updated before the flag is sent.
        if (isExceedMaxCount) {
            //超最大行数时,缓存最大值
            listCache.putDataCountImdediately(getMaxReturnData());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isExceedMaxCount", isExceedMaxCount);
        if (!isExceedMaxCount) {
            //未超过最大行数时,缓存行数并刷新分页
            listCache.putDataCountImdediately(dataCount);
            clientViewProxy.invokeControlMethod(getKey(), "setListRealPageCount", new Object[]{createGetRealCountParams(dataCount, timestamp)});
        }
        clientViewProxy.invokeControlMethod(getKey(), "setExceedMaxCount", new Object[]{params});
    }

    private Map<String, Object> createSetListRealPageCountParams() {
        // Caches the exact count right away so later paging uses it instead of the estimate.
        int realcount = queryRealCount();
        Map<String, Object> hm = createGetRealCountParams(realcount, null);
        //缓存
        listCache.putDataCountImdediately(realcount);
        return hm;
    }


    private Map<String, Object> createGetRealCountParams(int realcount, String timestamp) {
        GridState entryState = getEntryState();
        Map<String, Object> hm = new HashMap<>();
        int maxReturnData = getMaxReturnData();
        // Example: a count of 12000 with a maximum of 10000 and 20 rows per page gives 500 pages,
        // while "datacount" stays 12000. A timestamp, when given, is echoed so the client can
        // match the reply.
        hm.put("pagecount", getPageCount(entryState, realcount > maxReturnData ? maxReturnData : realcount));
        hm.put("datacount", realcount);
        if (timestamp != null) {
            hm.put("timestamp", timestamp);
        }
        return hm;
    }


    private int getPageCount(GridState entryState, int realcount) {
        // Rounds up. Example: 45 rows at 20 per page gives 2 + 1 = 3 pages. Zero page rows makes
        // the division throw.
        return (realcount / entryState.getPageRows()) + ((realcount % entryState.getPageRows()) > 0 ? 1 : 0);
    }

    /**
     * 获取单据条数
     */
    public void getBillDataCount() {

        int billDataCount = queryBillDataCount();
        // The bill count is cached right away and sent to the client's bill count display.
        listCache.putBillDataCountImdediately(billDataCount);
        clientViewProxy.invokeControlMethod(getKey(), "setBillDataCount", new Object[]{billDataCount});
    }

    /**
     * 获取单据条数
     */
    public int queryBillDataCount() {
        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model = initQueryCountContext(fireQueryRealCountListenerResult, ((t, q) -> fireQueryBillDataCountListener(t, q)));
        if (fireQueryRealCountListenerResult.isCancel()) {
            // A listener that cancels supplies the count. A cancelled before-bind event gives 0
            // without a query.
            return fireQueryRealCountListenerResult.getDataCount();
        }

        if (!beforeBindDataEvent.isCancel()) {
            return model.getBillDataCount();
        }
        return 0;
    }

    private void fireQueryBillDataCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult) {
        QueryBillDataCountEvent queryBillDataCountEvent = new QueryBillDataCountEvent(model);
        for (QueryBillDataCountListener queryBillDataCountListener : queryBillDataCountListeners) {
            queryBillDataCountListener.queryBillDataCount(queryBillDataCountEvent);
        }

        fireQueryRealCountListenerResult.setDataCount(queryBillDataCountEvent.getBillDataCount());
        fireQueryRealCountListenerResult.setCancel(queryBillDataCountEvent.isCancel());
    }

    @SdkInternal
    public String getListGridViewKey() {
        // An empty string when no grid view exists. Columns with another parent view key are then
        // skipped when widths are set.
        String parentViewKey = "";
        for (Control control : getItems()) {
            if (isListGridView(control)) {
                ListGridView listGridView = (ListGridView) control;

                parentViewKey = listGridView.getKey();
                break;
            }
        }
        return parentViewKey;
    }


    protected List<Map<String, Object>> getBackListColumns(List<Map<String, Object>> listColumns) {
        // Turns the client column maps into the form saved as user settings, for the current
        // scheme.
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        return listFieldControlParser.getBackListColumns(listColumns);
    }

    private List<Map<String, Object>> getBackListColumns(List<Map<String, Object>> listColumns, String schemeId) {
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(schemeId), createFlexListColumnDecorater());
        return listFieldControlParser.getBackListColumns(listColumns);
    }

    private void fireListFieldsControlEvent(List<Map<String, Object>> listColumns) {
        ListFieldsControlEvent listFieldsControlEvent = new ListFieldsControlEvent(this, listColumns);
        for (Consumer<ListFieldsControlEvent> listFieldsControlListener : listFieldsControlListeners) {
            listFieldsControlListener.accept(listFieldsControlEvent);
        }
    }

    public void saveGridViewWidth(Map<String, Object> setting) {

        // New width entries are merged over the saved map, so widths saved earlier for other
        // columns are kept.
        String settingStr = getModel().getCurrUserSetting(getSettingKey());
        Map<String, Object> settingMap;

        if (StringUtils.isNotBlank(settingStr)) {
            settingMap = SerializationUtils.fromJsonString(settingStr, Map.class);
            settingMap.putAll(setting);
        } else {
            settingMap = new HashMap<>(setting);
        }

        getModel().setCurrUserSetting(RequestContext.get().getCurrUserId(),
                getSettingKey(),
                SerializationUtils.toJsonString(settingMap));
    }

    private String getSettingKey() {
        // Example: "bill.ListSetting".
        return getBillFormOrEntityId() + ".ListSetting";
    }

    @SdkInternal
    public void postColsInfo(List<Map<String, Object>> listColumns) {
        // The sequence column is taken out before saving, so it never becomes a user setting.
        removeSeqColums(listColumns);
        fireListFieldsControlEvent(listColumns);
        // Stored under the current user for the current scheme's column settings key.
        getView().getService(IUserService.class).setSetting(RequestContext.get().getCurrUserId(), getListColumnSettingKey(getListCache().getSchemeId()), SerializationUtils.toJsonString(getBackListColumns(listColumns)));
    }

    public void showListSort(String schemeId) {
        FormShowParameter parameter = new FormShowParameter();
        // Opens the sort form inside the scheme panel. Its page id is cached so later requests can
        // find it.
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.setFormId("bos_listsort");
        parameter.getOpenStyle().setTargetKey("_scheme_table_sort_columnsconfig_");
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("multiSortFields", listFieldControlParser.createSortSetting((MainEntityType) getEntityType()));

        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        parameter.setCustomParam("schemeId", schemeId);
        // isLookup is set twice with the same value.
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        getListCache().setListSortSettingPageId(parameter.getPageId());
        getView().showForm(parameter);
    }

    /**
     * 弹开列表列设置面板
     *
     * @param schemeId 方案id
     */
    @SdkInternal
    public void showListColumnSetting(String schemeId) {
        FormShowParameter parameter = new FormShowParameter();
        // Opens the column settings form inside the scheme panel. It gets the user columns for the
        // given scheme and the factory default columns for comparison.
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.setFormId("ide_listcolumnssetting");
        parameter.getOpenStyle().setTargetKey("_scheme_tableColumnsConfig_");
        List<Map<String, Object>> backListColumns = getBackListColumns(new ArrayList<>(0), schemeId);
        parameter.setCustomParam("listColumns", backListColumns);
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("factorySetColumns", listFieldControlParser.createFactorySetColumnSetting());
        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        parameter.setCustomParam("schemeId", schemeId);
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        getListCache().setListColumnSettingPageId(parameter.getPageId());
        getView().showForm(parameter);
    }

    @SdkInternal
    public void listFieldsControl(List<Map<String, Object>> listColumns) {
        fireListFieldsControlEvent(listColumns);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("ide_listfieldscontrol");
        // Modal dialog whose close callback, with action id "listFieldsControl", reaches
        // closedCallBack on this control and applies the returned settings.
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(getKey());
        closeCallBack.setActionId("listFieldsControl");
        parameter.setCloseCallBack(closeCallBack);
        parameter.setCustomParam("entityId", getBillFormOrEntityId());
        List<Map<String, Object>> backListColumns = getBackListColumns(listColumns);
        parameter.setCustomParam("listColumns", backListColumns);
        ListFieldControlParser listFieldControlParser = new ListFieldControlParser(createBillListColumnParser(), createFlexListColumnDecorater());
        parameter.setCustomParam("factorySetColumns", listFieldControlParser.createFactorySetColumnSetting());
        parameter.setCustomParam("isLookup", isLookUp());
        parameter.setCustomParam("ListFieldsControlKey", getListFieldsControlColumnsKey());
        // 获取缓存中的schemeid
        parameter.setCustomParam("schemeId", getListCache().getSchemeId());
        // 用户合计字段配置的保存标识key
        parameter.setCustomParam("UserSummaryFieldsKey", getUserSummaryFieldsKey());
        // 合计字段
        parameter.setCustomParam("SummaryFieldId", getSummaryFieldId());
        // 多个合计字段
        parameter.setCustomParam("SummaryFieldIds", getSummaryFieldIds());
        parameter.setCustomParam("isList", getView().getFormShowParameter() instanceof ListShowParameter);
        parameter.setCustomParam("isEnableCustomSum", isEnableCustomSum());
        getView().showForm(parameter);
    }


	private ListSelectedRowCollection selectedRows;

	private boolean isRowSort;

	String getBillFormOrEntityId() {
		// A cached bill form that differs from the entity id comes first, then the bill form id,
		// then the entity id.
		if (StringUtils.isNotBlank(this.listCache) && StringUtils.isNotBlank(this.listCache.getBillFormId()) && !this.listCache.getBillFormId().equalsIgnoreCase(this.getEntityId())) {
			return this.listCache.getBillFormId();
		} else if (StringUtils.isNotBlank(this.billFormId)) {
			return this.billFormId;
		} else {
			return this.entityId;
		}
	}

	boolean isLookUp() {
		// Reads the field directly, so it is false until getContext has created the context.
		return this.context != null && this.context.isLookup();
	}

	/**
	 * 设置单据列表控件列宽
	 *
	 * @param listColumns 列的key及宽度
	 */
	private void setListFieldControlColWidth(List<Map<String, Object>> listColumns) {
		String parentViewKey = getListGridViewKey();
		// seq is the position among columns of this grid view that have a field key. It moves past
		// unmatched columns as well, so a matched column keeps its screen position.
		int seq = 0;
		collectPluginColumns();
		for (IListColumn showListColumn : this.beforeCreateListColumnsArgs.getListColumns()) {
			if (showListColumn.getListFieldKey() == null) {
				continue;
			}
			if (StringUtils.isNotEmpty(showListColumn.getParentViewKey()) && !parentViewKey.equalsIgnoreCase(showListColumn.getParentViewKey())) {
				continue;
			}

			for (Map<String, Object> map : listColumns) {
				// Client keys use underscores. Example: "billentry.qty" matches k "billentry_qty".
				if (!map.get("k").toString().equalsIgnoreCase(showListColumn.getListFieldKey().replace('.', '_'))) {
					continue;
				}
				showListColumn.setWidth(new LocaleString(map.get("w").toString()));
				showListColumn.setSeq(seq);
				Map<String, Object> listColumnConfigMap = showListColumn.getListColumnConfigMap((MainEntityType) this.getEntityType());
				listColumnConfigMap.put("width", map.get("w").toString());
				// A config map for the matched column is added with its width. Only the first
				// match in listColumns counts.
				this.getListFieldsControlColumns().add(listColumnConfigMap);
				break;
			}
			seq++;
		}
	}

	/**
	 * 设置列宽
	 *
	 * @param columnKey 列的key
	 * @param width 列的宽度
	 */
	@SdkInternal
	public void postColWidth(String columnKey, String width) {
		List<Map<String, Object>> listColumns = new ArrayList<>();
		Map<String, Object> listColumn = new HashMap<>();
		listColumn.put("k", columnKey);
		listColumn.put("w", width);
		listColumns.add(listColumn);
		fireListFieldsControlEvent(listColumns);
		boolean isExist = false;
		// If the column already has a user config entry, only its width is updated. Otherwise
		// setListFieldControlColWidth adds a new entry.
		if (!getListFieldsControlColumns().isEmpty()) {
			for (Map<String, Object> userConfigListColumn : getListFieldsControlColumns()) {
				for (Map<String, Object> map : listColumns) {
					if (userConfigListColumn.get("listFieldKey") == null) {
						continue;
					}
					if (map.get("k").toString().equalsIgnoreCase(userConfigListColumn.get("listFieldKey").toString().replace('.', '_'))) {
						userConfigListColumn.put("width", map.get("w").toString());
						isExist = true;
						break;
					}
				}
			}
		}
		if (!isExist) {
			setListFieldControlColWidth(listColumns);
		}
		// The user id comes from the request context as a string and is parsed to long before
		// saving.
		getView().getService(IUserService.class).setSetting(Long.parseLong(RequestContext.get().getUserId()), getListColumnSettingKey(getListCache().getSchemeId()), SerializationUtils.toJsonString(this.getListFieldsControlColumns()));
	}

	/**
	 * 将默认视图设置到客户端。
	 */
	@SdkInternal
	public void setListViewDefaultView() {
		// Nothing is sent when no default view is set.
		if (StringUtils.isNotBlank(defaultView)) {
			clientViewProxy.invokeControlMethod(getKey(), "setListView", defaultView);
		}
	}

	private void savePageCache() {
		this.listCache.savePageCache();
	}

	private void bindData() {
		Map<String, Object> data = getListData();
		// An empty map means the data was cancelled or refused for permission, so the client keeps
		// its previous rows.
		if (!data.isEmpty()) {
			IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
			clientViewProxy.setEntryProperty(getKey(), "data", data);
		}
		IListView listView = this.getListView();
		// Without a tree view the client is told to set "drs".
		if (listView != null && listView.getTreeListView() == null) {
			clientViewProxy.setEntryProperty(getKey(), "drs", true);
		}
		afterGetListData();
	}

	/**
	 * getData之后的钩子
	 */
	private void afterGetListData() {
		// Order matters: formats come from the last query, the selection is rebuilt from its rows,
		// and only then are selection totals sent.
		this.setNumFmtInfoToClient();
		this.restoreSelectedRows();
		this.invokeSelectedRows();
	}

	/**
	 * 还原选择行
	 */
	private void restoreSelectedRows() {

		// The rows of the query just run become the current rows. In 10000-row scroll mode past
		// the first window, the rows loaded earlier are added so the collection covers everything
		// loaded.
		ListSelectedRowCollection aListSelectedRows = createBillListSelectedRowsParser().getAllListSelectedRow(getListModel().getQueryResult().getCollection());
		AbstractGrid.GridState entryState = getEntryState();
		if (isPC1WPageRows(entryState) && entryState.getScrollStart() != 0) {
			aListSelectedRows.addAll(listCache.getCurrentListAllRowCollection());
		}
		listCache.putCurrentListAllRowCollection(aListSelectedRows);

		if (!(getView() instanceof IMobileView)) {
			Object enablelistbasedatafilter = ListSysPublicParameter.option("enablelistbasedatafilter");
			boolean isEnablelistbasedatafilter = enablelistbasedatafilter != null && Boolean.TRUE.equals(enablelistbasedatafilter);
			// With the system option on, a page change, a sort or a filter change stores the
			// current rows as the unfiltered set that getBaseDataItems searches, and resets both
			// filter change flags.
			if (isEnablelistbasedatafilter && (isPagerChanged() || isRowSort || listCache.isListViewFilterParameterChanged())) {
				listCache.putNoHeaderFilterListAllRowCollection(aListSelectedRows);

				listCache.setClientQueryFilterParameterChanged(false);
				listCache.setQueryFilterParameterChanged(false);

			}
		}
		restoreSelection(aListSelectedRows);

	}

	/**
	 * 是否pc端修改1w条页面条数
	 * 
	 * @return pc端修改1w条页面条数
	 */
	boolean isPC1WPageRows(AbstractGrid.GridState entryState) {
		// True only with scroll loading on, exactly 10000 rows per page, and a show parameter that
		// is not mobile.
		return entryState.isScrollLoad() != null && entryState.isScrollLoad() && entryState.getPageRows() == SCROLLPAGEROWS && !(getView().getFormShowParameter() instanceof MobileListShowParameter);
	}

	private void setNumFmtInfoToClient() {
		IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
		Map<String, Object> numFmtInfo = new HashMap<>();
		// An empty map is sent when the provider has no number format provider.
		NumberFormatProvider numberFormatProvider = getListModel().getProvider().getQueryResult().getNumberFormatProvider();
		if (numberFormatProvider != null) {
			numFmtInfo.put("colfmt", numberFormatProvider.getColfmt());
			numFmtInfo.put("currencyfmt", numberFormatProvider.getCurrencyfmt());
			numFmtInfo.put("unitfmt", numberFormatProvider.getUnitfmt());
		}
		clientViewProxy.setEntryProperty(getKey(), "fmtinfo", numFmtInfo);
	}

	@Override
	public void bindData(BindingContext bctx) {

		// A non-null context means the framework is binding the form, so the default view is sent
		// once.
		if (bctx != null) {
			this.setListViewDefaultView();
		}

		// Always a full rebind that clears the page row cache, followed by sending the control
		// metadata again.
		this.bindData(bctx, true);
		this.updateControlMeta();
	}
	private String clickFieldKey;
	ListSelectedRowCollection currentListAllRowCollection;

	private ListSelectedRowCollection selectedRowCollection;

	public void bindData(BindingContext bctx, boolean clearPageRowCache) {
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}
		// Detail grid calls switch to entry-only mode, so every list bind switches back first.
		this.isIncludeParent = true;
		// setPageCache runs before clearPageRowCache is stored, so it works from its parameter,
		// while bindData() and the selection parser read the stored field.
		this.setPageCache(clearPageRowCache);
		this.clearPageRowCache = clearPageRowCache;
		this.bindData();
		// A full refresh closes totals, gives the compare type listeners to the grid views and,
		// when data loads, sets unreadable fields and lets the base grid bind.
		if (clearPageRowCache) {
			this.getListCache().setSumOpen(false);

			for (Control control : getItems()) {
				if (isListGridView(control)) {
					((ListGridView) control).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
				}
			}

			if (this.isLoadData()) {

				this.getContext().setCanNotReadFields(this.getListCanNotReadFields());
				super.bindData(bctx);
			}
		}
		this.triggerAfterBindData();
		// The list cache is saved after the after-bind listeners, so changes they make are kept.
		savePageCache();
	}

	private void triggerAfterBindData() {
		AfterBindDataEvent afterBindDataEvent = new AfterBindDataEvent(this);
		for (AfterBindDataListener afterBindDataListener : afterBindDataListeners) {
			afterBindDataListener.afterBindData(afterBindDataEvent);
		}
	}

	@Override
	public void setNextpageData(int rows) {
		super.setNextpageData(rows);
		this.triggerAfterBindData();
	}

	/**
	 * listRow双击事件
	 *
	 * @param rowIndex 选择行
	 */
	@SdkInternal
	public void entryRowDoubleClick(Integer rowIndex) {
		// The event holds the rows the selection parser finds, with the clicked row as current
		// when found.
		ListRowClickEvent evt = createListRowClickEvent(rowIndex);
		for (ListRowClickListener l : this.listRowDoubleClickListeners) {
			l.listRowDoubleClick(evt);
		}
		invokeSelectedRows();
		savePageCache();
	}

	private void triggerRowClick(ListRowClickEvent evt) {
		for (ListRowClickListener l : this.listRowClickListeners) {
			l.listRowClick(evt);
		}
	}

	/**
	 * 获取到Collection中当前选中的那个ListSelectedRow
	 */
	private ListSelectedRow getCurrentSelectedRow(ListSelectedRowCollection listSelectedRowCollection, Integer row) {
		ListSelectedRow currentListSelectedRow = null;
		// First row whose row key equals the given index, or null when none does.
		for (ListSelectedRow listSelectedRow : listSelectedRowCollection) {
			if (listSelectedRow.getRowKey() == row) {
				currentListSelectedRow = listSelectedRow;
				break;
			}
		}
		return currentListSelectedRow;
	}

	private ListRowClickEvent createListRowClickEvent(Integer row) {
		AbstractGrid.GridState gridState = getEntryState();
		// The selection parser fills a new collection. The current page index is added so
		// listeners can tell pages apart.
		ListSelectedRowCollection listSelectedRowCollection = createBillListSelectedRowsParser().initSelectedRows(new ListSelectedRowCollection(), null, null);
		ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(listSelectedRowCollection, row);
		return new ListRowClickEvent(this, row, gridState.getCurrentPageIndex(), listSelectedRowCollection, currentListSelectedRow);
	}

	public void entryHyperLinkClick(String pkStr, String entryPkStr, String fieldName) {

		Object realPk = TypeChange.getRealPk(getEntityType(), pkStr);
		Object entryPkObject = TypeChange.getRealPk(getEntityType(), entryPkStr);

		EntryHyperLinkClickEvent entryHyperLinkClickEvent = new EntryHyperLinkClickEvent(realPk, entryPkObject, fieldName, this);
		for (EntryHyperLinkClickListener entryHyperLinkClickListener : this.entryHyperLinkClickListeners) {
			entryHyperLinkClickListener.hyperLinkClick(entryHyperLinkClickEvent);
		}
	}

	public void entryRowClick(Integer row, String fieldKey) {
		this.clickFieldKey = fieldKey;
		this.entryRowClick(row);
	}

	public void entryRowClick(Integer row) {
		ListRowClickEvent evt = createListRowClickEvent(row);

		// The field key is kept from the last click that passed one. "__selectByCheckBox__" marks
		// a checkbox click and any other key a cell click.
		evt.setListRowClickType("__selectByCheckBox__".equals(this.clickFieldKey) ? ListRowClickType.CHECKBOX : ListRowClickType.CELL);

		triggerRowClick(evt);
		if (ParameterHelper.isNeedOpenYzjClient()) {
			new ListYzjChat(this).chat(evt.getCurrentListSelectedRow());
		}
		// The selection info is sent after the listeners run, so changes they make to the
		// selection reach the client.
		this.invokeSelectedRows();
		savePageCache();
	}

	private ListGridView getListGridView() {
		// Null when the control has no real grid view.
		ListGridView listGridView = null;
		for (Control control : this.getItems()) {
			if (isListGridView(control)) {
				listGridView = (ListGridView) control;
				break;
			}
		}
		return listGridView;
	}

	/**
	 * 获取需要合计的列表字段
	 */
	private List<ListField> getSummaryListFields(String entityName) {
		// Side effect: detail entry lists set the inner entry entity to the root before the parser
		// reads the selected entries.
		ListGridView listGridView = this.getListGridView();
		boolean isDetailEntry = false;
		if (listGridView != null && listGridView.isDetailEntry()) {
			isDetailEntry = listGridView.isDetailEntry();
		}
		if (isDetailEntry) {
			this.innerSelectEntryEntity =	this.getEntityType().getName();
		}
		BillListColumnParser billListColumnParser = this.createBillListColumnParser();

		List<String> finalUserSummaryFields = sumByRowFields(billListColumnParser);

		List<IListColumn> finalValidListColumns = billListColumnParser.getListGridViewColumns(new ArrayList<>(0));

		Map<String, ListField> fieldSet = new LinkedHashMap<>();

		// Only columns that are summary fields add their ListFields, in column order, with
		// duplicates removed by key through the LinkedHashMap.
		for (IListColumn iListColumn : finalValidListColumns) {
			if (finalUserSummaryFields.contains(iListColumn.getListFieldKey())) {
				iListColumn.addFieldSet(fieldSet, this.getEntityType(), this.isDetailEntry() && this.isIncludeParent, this.getView().getFormShowParameter() instanceof ListShowParameter, this.isLookUp());
			}
		}

		return this.getSumListFields(entityName, fieldSet.values(), isDetailEntry, finalUserSummaryFields);
	}

	@NotNull
	private List<String> sumByRowFields(BillListColumnParser billListColumnParser) {
		// Keys of the entry columns. Summary fields are kept only when a column with that key
		// exists.
		List<String> listColumnKeys = (new BillListColumnParser(this.getListGridViewKey(), billListColumnParser.getEntryListColumns(), beforeCreateListColumnsArgs.getListGroupColumns())).getListColumnKeys();

		List<String> myUserSummaryFields = this.getUserSummaryFields();
		List<String> designerSummaryFields = this.designerSummaryFields();
		List<String> sumByRowFields = new ArrayList<>(10);
		// User fields come first, then designer fields. Example: user [qty] and designer amt with
		// columns qty and amt give [qty, amt]. The same key in both lists appears twice.
		for (String userSummaryField : myUserSummaryFields) {
			if (listColumnKeys.contains(userSummaryField)) {
				sumByRowFields.add(userSummaryField);
			}
		}
		for (String designerSummaryField : designerSummaryFields) {
			if (listColumnKeys.contains(designerSummaryField)) {
				sumByRowFields.add(designerSummaryField);
			}
		}

		return sumByRowFields;
	}

	private List<ListField> getSumListFields(String entityName, Collection<ListField> listFields, boolean isDetailEntry, List<String> finalUserSummaryFields) {
		List<ListField> sumListFields = new ArrayList<>();
		for (ListField listField : listFields) {
			// A detail entry list sums only fields of the given entity. Other lists sum every
			// chosen field.
			if (!isDetailEntry && (finalUserSummaryFields.contains(listField.getListFieldKey()))
					|| (isDetailEntry && finalUserSummaryFields.contains(listField.getListFieldKey()) && entityName.equalsIgnoreCase(listField.getSrcFieldProp().getParent().getName()))) {
				// Exchange rates are never summed. A summed amount's control field, such as its
				// currency, is added right after it.
				if (!(listField.getSrcFieldProp() instanceof ExchangeRateProp)) {
					listField.setSummary(SummaryType.SUM.getValue());
					sumListFields.add(listField);
					if (listField.getControlField() != null) {
						sumListFields.add(listField.getControlField());
					}
				} else {
					listField.setSummary(SummaryType.NOT.getValue());
				}
			} else {
				listField.setSummary(SummaryType.NOT.getValue());
			}
		}
		return sumListFields;
	}

	/**
	 * 获取选中行信息并传给客户端
	 */
	private void invokeSelectedRows() {
		this.invokeSelectedRows(true);
	}

	/**
	 * 给客户端发送选中行信息
	 * 
	 * @param isLoadNotExistsSelectedRows 是否加载新的行信息
	 */
	private void invokeSelectedRows(boolean isLoadNotExistsSelectedRows) {

		Map<String, Object> selectedDataInfo = new HashMap<>();

		// False reuses the collection that getSelectedRows just built. True loads missing rows,
		// reads the selection again, and adds selection totals.
		if (isLoadNotExistsSelectedRows) {
			createBillListSelectedRowsParser().loadNotExistsSelectedRows();
			selectedRowCollection  = getSelectedRows();
			this.putSelectedSumData(selectedDataInfo);
		}

		// "billdatacount" is the number of primary key values and "selectedRowsCount" the number
		// of rows, so merged entry rows can make them differ.
		selectedDataInfo.put("billdatacount", selectedRowCollection.getPrimaryKeyValues().length);
		selectedDataInfo.put("selectedRowsCount", selectedRowCollection.size());

		IListView listView = this.getListView();
		// In lookup mode with a tree, the client also gets the current tree node.
		if (listView != null && listView.getTreeListView() != null && this.getContext().isLookup()) {
			Object currentNodeId = listView.getTreeListView().getTreeModel().getCurrentNodeId();
			selectedDataInfo.put("currentNodeId", currentNodeId);
		}

		clientViewProxy.invokeControlMethod(getKey(), "setSelectedDataInfo", selectedDataInfo);
	}

	/**
	 * 设置选中行合计数据
	 */
	private void putSelectedSumData(Map<String, Object> selectedDataInfo) {
		List<ListField> summaryListFields = this.getSummaryListFields(getEntityType().getName());
		if (!summaryListFields.isEmpty()) {
			if (!selectedRowCollection.isEmpty()) {
				// Plugin package listeners are cleared for good before totals for the selected
				// rows are queried.
				this.packageDataListeners.clear();
				Map<String, LocaleString> fieldMap = new HashMap<>(summaryListFields.size());
				for (ListField summaryListField : summaryListFields) {
					fieldMap.put(summaryListField.getListFieldKey(), summaryListField.getHeader());
				}
				selectedDataInfo.put("selectedSumData",
						this.getSummaryResultMap(fieldMap, this.getQueryResult(summaryListFields, selectedRowCollection, false, this.generalFilterParameter(), false, true)));
			}
		}
	}

	private List<Map<String, Object>> getSummaryResultMap(Map<String, LocaleString> fieldMap, QueryResult queryResult) {
		List<Map<String, Object>> summaryResultMapList = new ArrayList<>(10);
		if (queryResult != null) {
			// seq numbers only SUM results, starting at 1, so the order matches the returned list.
			int i = 1;
			Set<String> listCanNotReadFields = getListCanNotReadFields();
			for (SummaryResult summaryResult : queryResult.getSummaryResults()) {
				if (summaryResult.getSummary() == SummaryType.SUM.getValue()) {
					summaryResultMapList.add(createSummaryResultMap(fieldMap, listCanNotReadFields, i, summaryResult));
					i++;
				}
			}
		}
		return summaryResultMapList;
	}

	/**
	 * 生成单个合计结果，无读权限的字段以掩码显示
	 */
	private Map<String, Object> createSummaryResultMap(Map<String, LocaleString> fieldMap, Set<String> lstCanNotReadFields, int i, SummaryResult summaryResult) {
		Map<String, Object> summaryResultMap = new HashMap<>(16);
		IDataEntityProperty findProperty = this.getEntityType().findProperty(summaryResult.getFieldName());
		summaryResultMap.put("key", summaryResult.getFieldName());
		if (lstCanNotReadFields.contains(summaryResult.getFieldName())) {
			// Unreadable fields show a fixed mask instead of the total.
			summaryResultMap.put("value", "******");
		} else {
			if (findProperty instanceof QtyProp) {
				// Quantity totals drop trailing zeros. For example 12.500 is shown as 12.5.
				summaryResult.getNumberPrecision().setStripTrailingZeros(true);
			}
			summaryResultMap.put("value", summaryResult.toString());
		}
		LocaleString fieldName = fieldMap.get(summaryResult.getFieldName());
		// The column header is used as the label, and the property's display name when no header
		// is found.
		summaryResultMap.put("name", fieldName != null ? fieldName.getLocaleValue() : findProperty.getDisplayName().toString());
		summaryResultMap.put("seq", i);
		return summaryResultMap;
	}

	/**
	 * 执行菜单项对应的操作
	 */
	@SdkInternal
	public void itemClick(String itemKey, String operationKey) {
		// Only the operation key is used. It runs the same way as a toolbar operation.
		getView().invokeOperation(operationKey);
	}

	@SdkInternal
	public void setPageIndex(int pageIndex) {
		AbstractGrid.GridState entryState = getEntryState();
		// A new page starts at the top of its scroll window. The pager event fires before the
		// rebind, and the page row cache is kept.
		resetScrollState(entryState);
		entryState.setCurrentPageIndex(pageIndex);
		this.firePagerClick(pageIndex, entryState.getPageRows());
		this.bindData(null, false);
	}

	@SdkInternal
	public void setPageRows(int rows) {
		// More than 10000 rows per page is refused with an error and nothing changes.
		if (rows > 10000) {
			getView().showErrorNotification(ResManager.loadKDString("最大显示数据为10000，请确认。", "BillList_9", "bos-form-core", new Object[0]));
			return;
		}
		AbstractGrid.GridState myEntryState = getEntryState();
		// Below 10000 rows scroll loading does not apply, so the window is reset. At exactly 10000
		// it is kept.
		if (rows < SCROLLPAGEROWS) {
			resetScrollState(myEntryState);
		}
		// Remembered so getData can move to the last valid page, not the previous one, when a
		// larger page leaves the current page empty.
		isChangeToBigPageRows = rows > myEntryState.getPageRows();
		myEntryState.setCurrentPageIndex(1);
		// The pager event gets the new size before the state is updated, and the list goes back to
		// page one.
		this.firePagerClick(myEntryState.getCurrentPageIndex(), rows);
		myEntryState.setPageRows(rows);
		this.bindData(null, false);
	}

	protected int getSelectedRowsCount(int selectedRowsCount) {
		// Loads the selection once when not loaded yet, and returns the size of the cached
		// collection.
		if (selectedRowCollection == null) {
			selectedRowCollection = getSelectedRows();
		}
		return selectedRowCollection.size();
	}

	public void selectRows(int[] selectedRows) {
		if (selectedRows.length > 0) {
			AbstractGrid.GridState entryState = getEntryState();
			// In 10000-row scroll mode past the first window there is no focus row to move to, so
			// -1 is passed. Otherwise the first row gets focus.
			this.selectRows(selectedRows, isPC1WPageRows(entryState) && entryState.getScrollStart() > 0 ? -1 : selectedRows[0]);
		} else {
			// An empty selection clears the client grid state.
			this.clearEntryState();
		}
	}

	protected List<Object> getAppendRows() {
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}
		// Reads the next scroll window without a full refresh, and updates selection, cache and
		// metadata as bindData does.
		Map<String, Object> data = this.getListData();
		this.afterGetListData();
		this.savePageCache();
		this.updateControlMeta();
		if (!data.isEmpty()) {
			// Only the "rows" list goes back to the client. An empty map gives an empty list.
			return (List<Object>) data.get("rows");
		} else {
			return new ArrayList<Object>(0);
		}
	}


	@SdkInternal
	public void next() {
		AbstractGrid.GridState entryState = getEntryState();
		
		resetScrollState(entryState);
		
		// There is no upper bound here. getData moves back to the last valid page when the page
		// comes back empty.
		int currentPageIndex = entryState.getCurrentPageIndex().intValue() + 1;
		entryState.setCurrentPageIndex(Integer.valueOf(currentPageIndex));
		
		firePagerClick(currentPageIndex, entryState.getPageRows());
		bindData(null, false);
	}

	/**
	 * 清除全选状态
	 */
	void clearSelectedAllState() {
		AbstractGrid.GridState entryState = getEntryState();
		// Only acts when select-all is on. It turns the flag off and asks the client to clear its
		// entry state.
		if (entryState.isSelectAllRows()) {
			entryState.setSelectAllRows(false);
			this.clientViewProxy.invokeControlMethod(getEntryKey(), "clearEntryState", new Object[0]);
		}
	}

	/**
	 * 根据传入的选中行恢复选中状态
	 */
	@SdkInternal
	public void restoreSelection(ListSelectedRowCollection alListSelectedRows) {
		// Clearing selectedRows makes getListShowParameterSelectedRows compute the list show
		// parameter rows again.
		this.selectedRows = null;
		this.selectedRowCollection = createBillListSelectedRowsParser().restoreSelection(alListSelectedRows);
	}

	@NotNull
	private BillListSelectedRowsParser createBillListSelectedRowsParser() {
		// A new parser is built on every call with the current merge-row, multi-select and
		// full-refresh flags.
		BillListSelectedRowsParser billListSelectedRowsParser = new BillListSelectedRowsParser(getListCache(), this.billListSelection,
			getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams()), isMultiSelect(),
			this.clearPageRowCache,this);
		return billListSelectedRowsParser;
	}

	/** 
	 * 恢复选中状态,不包含excludeItem中的字段
	 */
	@SdkInternal
	public void restoreSelection(String excludeItem)
	{
		List<Integer> pkRowKeys = createBillListSelectedRowsParser()
			.cacheSelection(t -> !excludeItem.equals(t.toString()));
		int[] selectedRowKeys = new int[pkRowKeys.size()];
		int i = 0;
		for (Integer rowKey : pkRowKeys) {
			selectedRowKeys[i++] = rowKey.intValue();
		}
		selectRows(selectedRowKeys);
	}

	/** 
	 * 恢复选中状态,仅保留unRemovablePks中的行
	 */
	@SdkInternal
	public void restoreUnRemovablePks(List<String> unRemovablePks)
	{
		List<Integer> pkRowKeys = createBillListSelectedRowsParser()
			.cacheSelection(t -> unRemovablePks.contains(t.toString()));
		int[] selectedRowKeys = new int[pkRowKeys.size()];
		int i = 0;
		for (Integer rowKey : pkRowKeys) {
			selectedRowKeys[i++] = rowKey.intValue();
		}
		selectRows(selectedRowKeys);
		this.listCache.savePageCache();
	}

	@SdkInternal
	public ListSelectedRowCollection sortListSelectedRowsByKeys(List<String> sortKeys)
	{
		// Reorders the cached selection so it follows the given string keys, and caches the new
		// order.
		ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
		ListSelectedRowCollection sortedNewListSelectRowCollection = SortUtil.getSortedNewListSelectRowCollection(
			cachedSelectedRows, sortKeys, t -> t.toString());
		this.listCache.putCachedSelectedRows(sortedNewListSelectRowCollection);
		return sortedNewListSelectRowCollection;
	}

	/**
	 * 全选当前页
	 */
	public void selectPageAllRows()
	{
		AbstractGrid.GridState entryState = getEntryState();
		int pageSize = entryState.getPageRows().intValue();
		// Works only in 10000-row page mode. With smaller pages the client handles page selection
		// itself.
		if (pageSize < SCROLLPAGEROWS) {
			return;
		}
		entryState.setScrollStart(0);
		entryState.setSelectPageAllRows(true);
		SelectPageAllRowsEvent selectPageAllRowsEvent = new SelectPageAllRowsEvent(this);
		for (SelectPageAllRowsListener selectPageAllRowsListener : this.selectPageAllRowsListeners) {
			selectPageAllRowsListener.selectPageAllRows(selectPageAllRowsEvent);
		}
		// The whole 10000-row page is queried, not just the loaded scroll window. The start offset
		// depends on the page index.
		ListSelectedRowCollection listSelectedRowCollection = queryFullScrollPageRows(entryState);
		this.selectedRowCollection = listSelectedRowCollection;
		createBillListSelectedRowsParser().initSelectedRows(listSelectedRowCollection, getCurrentListAllRowCollection(),
			null);
		this.listCache.savePageCache();
		invokeSelectedRows();
		if (!listSelectedRowCollection.isEmpty()) {
			// Row key 0 is used as the current row of the page selection event.
			ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(listSelectedRowCollection,
				Integer.valueOf(0));
			ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, 0, entryState.getCurrentPageIndex(),
				listSelectedRowCollection, currentListSelectedRow);
			listRowClickEvent.setListRowClickType(ListRowClickType.CHECKBOX);
			triggerRowClick(listRowClickEvent);
		}
	}

	private ListSelectedRowCollection queryFullScrollPageRows(AbstractGrid.GridState entryState) {
		int startLine;
		if (entryState.getCurrentPageIndex().intValue() <= 1) {
			// Example: page 2 with 10000 rows per page starts at 10000 and reads 10000 rows.
			startLine = 0;
		} else {
			startLine = (entryState.getCurrentPageIndex().intValue() - 1) * 
				entryState.getPageRows().intValue();
		}
		
		return querySelectedAllRowsBatchData(startLine, SCROLLPAGEROWS, entryState.isSelectAllRows());
	}

	/**
	 * 清除当前页选择
	 */
	public void clearPageSelection()
	{
		AbstractGrid.GridState entryState = getEntryState();
		int pageSize = entryState.getPageRows().intValue();
		if (pageSize < SCROLLPAGEROWS) {
			return;
		}
		entryState.setSelectPageAllRows(false);
		SelectPageAllRowsEvent selectPageAllRowsEvent = new SelectPageAllRowsEvent(this);
		for (SelectPageAllRowsListener selectPageAllRowsListener : this.selectPageAllRowsListeners) {
			selectPageAllRowsListener.selectPageAllRows(selectPageAllRowsEvent);
		}
		// The rows of the full page are passed as the third argument and are taken out of the
		// cached selection.
		createBillListSelectedRowsParser().initSelectedRows(new ListSelectedRowCollection(), null,
			queryFullScrollPageRows(entryState));
		this.listCache.savePageCache();
		invokeSelectedRows();
		ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, 0, entryState.getCurrentPageIndex(),
			this.selectedRowCollection, null);
		listRowClickEvent.setListRowClickType(ListRowClickType.CHECKBOX);
		triggerRowClick(listRowClickEvent);
	}

	/**
	 * 选中列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 * @param fieldKey 字段Key名
	 */
	public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas, String fieldKey) {
		this.clickFieldKey = fieldKey;
		addRowSelection(rowKeys, rowDatas);
	}
	
	/**
	 * 选中列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void addRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		// Multi-select adds the rows to both cached selections. Single select replaces the
		// selection. The click listeners then see the updated cache.
		addSelectedRow(listSelectedRowCollection, c -> {
			ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
			// rowKeys must hold at least one element, because its first key becomes the clicked
			// row. The event carries the selected row of that key.
			ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
				getEntryState().getCurrentPageIndex(), cachedSelectedRows, 
				getCurrentSelectedRow(listSelectedRowCollection, rowKeys.get(0)));
			listRowClickEvent.setListRowClickType("__selectByCheckBox__".equals(clickFieldKey) ?
				ListRowClickType.CHECKBOX : ListRowClickType.CELL);
			triggerRowClick(listRowClickEvent);
		});
	}
	
	private void addSelectedRow(ListSelectedRowCollection listSelectedRowCollection, Consumer<Void> consumer) {
		// The consumer runs after the caches are updated and before the client gets selection info
		// and the cache is saved.
		if(isMultiSelect()){
			this.listCache.putCachedSelectedRowsByPart(listSelectedRowCollection, ListCache.ModifyType.ADD);
			this.listCache.putCurrentCachedSelectedRowsByPart(listSelectedRowCollection, ListCache.ModifyType.ADD);
		}else {
			this.listCache.putCachedSelectedRows(listSelectedRowCollection);
		}
		consumer.accept(null);
		invokeSelectedRows();
        this.listCache.savePageCache();
	}
	
	/**
	 * 清除列表行选中状态
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 * @param fieldKey 字段Key名
	 */
	public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas, String fieldKey) {
		this.clickFieldKey = fieldKey;
		clearRowSelection(rowKeys, rowDatas);
	}
	
	/**
	 * 清除列表行选中状态
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void clearRowSelection(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		boolean isMergeRow = getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams());
		Set<String> keyStringList = new HashSet<>(16);
		for(ListSelectedRow listSelectedRow :listSelectedRowCollection)
		{
			// Rows are matched by primary key when entry rows are merged, and by the full key
			// string otherwise.
			keyStringList.add(isMergeRow ? listSelectedRow.getPrimaryKeyValue().toString() : listSelectedRow.keyString());
		}
		// Mobile list views use rolling loads, and the parser is told so it can handle rows that
		// were scrolled out.
		boolean isRollLoading = getView() instanceof IMobileListView;
		createBillListSelectedRowsParser().cacheScrolledSelection(t -> !keyStringList
				.contains(isMergeRow ? t.getPrimaryKeyValue().toString() : t.keyString()),
				rowKeys, isRollLoading);
		ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
		// rowKeys must hold at least one key, because its first key becomes the clicked row.
		ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
			getEntryState().getCurrentPageIndex(), cachedSelectedRows, getCurrentSelectedRow(listSelectedRowCollection, rowKeys.get(0)));
		listRowClickEvent.setListRowClickType("__selectByCheckBox__".equals(clickFieldKey) ? 
			ListRowClickType.CHECKBOX : ListRowClickType.CELL);
		triggerRowClick(listRowClickEvent);
		invokeSelectedRows();
		this.listCache.savePageCache();
	}
	
	/**
	 * 鼠标双击列表行
	 * @param rowKeys 行Key集合
	 * @param rowDatas 行数据集合
	 */
	public void doubleClickRow(List<Integer> rowKeys, List<List<Object>> rowDatas) {
		ListSelectedRowCollection listSelectedRowCollection = billListSelection.getRowSelection(rowKeys, rowDatas);
		// The rows are selected before the double-click listeners run. A separate event is built
		// for each listener.
		addSelectedRow(listSelectedRowCollection,  c ->{
			ListSelectedRowCollection cachedSelectedRows = this.listCache.getCachedSelectedRows();
			for(ListRowClickListener l : listRowDoubleClickListeners) {
				ListRowClickEvent listRowClickEvent = new ListRowClickEvent(this, rowKeys.get(0).intValue(), 
					getEntryState().getCurrentPageIndex(), cachedSelectedRows, getCurrentSelectedRow(listSelectedRowCollection, rowKeys.get(0)));
				l.listRowDoubleClick(listRowClickEvent);
			}
		});
	}

	/**
	 * 全选
	 */
	@SdkInternal
	public void selectAllRows() {
		AbstractGrid.GridState entryState = getEntryState();
		// Select-all with hasAllRows false makes the next getSelectedRows query every row. The
		// excluded rows are reset to none.
		entryState.setSelectAllRows(true);
		entryState.setHasAllRows(false);
		this.listCache.putCachedNotSelectedRows(new ListSelectedRowCollection());
		ListRowSelectAllEvent listRowSelectAllEvent = new ListRowSelectAllEvent(this);
		for (Consumer<ListRowSelectAllEvent> listRowSelectAllListener : this.listRowSelectAllListeners) {
			listRowSelectAllListener.accept(listRowSelectAllEvent);
		}
		ListSelectedRowCollection listSelectedRowCollection = getSelectedRows();
		// Only lookup lists fire a row click for select-all, with row index -1.
		if(getContext().isLookup()){
			ListSelectedRow currentListSelectedRow = getCurrentSelectedRow(getCurrentListAllRowCollection(), 
				-1);
			// Row index -1 is passed because no single row was clicked, so there is no current row.
			ListRowClickEvent evt = new ListRowClickEvent(this, -1, entryState.getCurrentPageIndex(), 
				listSelectedRowCollection, currentListSelectedRow);
			triggerRowClick(evt);
		}
		// Passing false reuses the collection just loaded by getSelectedRows instead of loading it
		// again.
		invokeSelectedRows(false);
		savePageCache();
	}

	@SdkInternal
	public void previous() {
		AbstractGrid.GridState entryState = getEntryState();
		
		resetScrollState(entryState);
		
		// There is no lower bound here. setPager turns a page index below one into one before data
		// is read.
		int currentPageIndex = entryState.getCurrentPageIndex().intValue() - 1;
		entryState.setCurrentPageIndex(Integer.valueOf(currentPageIndex));
		
		firePagerClick(currentPageIndex, entryState.getPageRows());
		bindData(null, false);
	}

	private void resetScrollState(AbstractGrid.GridState entryState) {
		// Back to the first window of 1000 rows.
		entryState.setScrollStart(0);
		entryState.setScrollLimit(1000);
	}
	
	/**
	 * 获取当前列表所有行
	 * @return 当前列表的所有行
	 */
	public ListSelectedRowCollection getCurrentListAllRowCollection() {
		// Read once from listCache. An empty collection is used when the cache has none.
		if (this.currentListAllRowCollection == null) {
			this.currentListAllRowCollection = this.listCache.getCurrentListAllRowCollection();
			if (this.currentListAllRowCollection == null) {
				this.currentListAllRowCollection = new ListSelectedRowCollection();
			}
		}
		return this.currentListAllRowCollection;
	}

	/**
	 * Holds a primary key name together with its list field.
	 */
	static class PkFieldModel {
		private final String pkKey;
		private final ListField pkField;

		public PkFieldModel(String pkKey, ListField pkField) {
			this.pkKey = pkKey;
			this.pkField = pkField;
		}

		public String getPkKey() {
			return this.pkKey;
		}

		public ListField getPkField() {
			return this.pkField;
		}
	}

	@SdkInternal
	@Deprecated
	public QueryResult queryAllData() {
		// The whole result is fetched in one batch, sized by the row count cached by the last full
		// refresh.
		return queryBatchData(true, 0, this.listCache.getDataCount());
	}

	@SdkInternal
	public QueryResult queryBatchData(int start, int batchSize) {
		// Export path. It uses QueryType.SqlQuery and the normal order.
		return queryBatchData(true, start, batchSize);
	}

	@SdkInternal
	public QueryResult queryBatchData(boolean forExport, int start, int batchSize) {
		return queryAllData(forExport, false, start, batchSize, QueryType.SqlQuery, false);
	}

	@SdkInternal
	public QueryResult queryBatchDataForExport(int start, int batchSize, QueryType queryType) {
		return queryAllData(true, false, start, batchSize, queryType, false);
	}

	@SdkInternal
	public QueryResult queryBatchDataForExportByDefaultOrder(int start, int batchSize, QueryType queryType) {
		return queryAllData(true, false, start, batchSize, queryType, true);
	}

	private QueryResult queryAllData(boolean forExport, boolean isSelectedAllRows, int start, int batchSize,
			QueryType queryType, boolean defaultOrderByForce) {
		// Shared by the export and select-all paths. Before-bind listeners run first so a cancel
		// skips the query.
		for (BeforeBindDataListener beforeBindDataListener : this.beforeBindDataListeners) {
			beforeBindDataListener.beforeBindData(this.beforeBindDataEvent);
		}

		PageRowCacheUtils.initTouch();
		PageRowCacheUtils.setPageId(getPageId());
		PageRowCacheUtils.setControlKey(getKey());

		rearrangeAndExetendFlex();

		IListModel model = getListModel();
		model.setFieldCotnrolRules(getFieldControlRules());
		model.setFilterParameter(generalFilterParameter());
		model.setNeedKeyFields(true);
		model.setSelectedAllRows(isSelectedAllRows);

		List<ListField> allListFields = new ArrayList<>();
		allListFields.addAll(getListFields());
		
		model.setListFields(allListFields);
		
		// Non-export reads follow isSqlQuery. Exports take the given query type and can force the
		// default order.
		if (!forExport && isSqlQuery()) {
			model.getProvider().setForceSqlQuery(true);
		}
		else if (forExport) {
			model.getListModelContext().setExportQueryType(queryType);
			model.getListModelContext().setDefaultOrderByForce(defaultOrderByForce);
		}

		// The configured model becomes the shared model, so later paging uses these fields and
		// this filter.
		this.listModel = model;
		if (!this.beforeBindDataEvent.isCancel()) {
			if (forExport) {
				model.queryExportData(start, batchSize);
			}
			else {
				getModelData(start, batchSize, model);
			}
		}

		return model.getQueryResult();
	}

	void setSelectedRowCollection(ListSelectedRowCollection selectedRowCollection) {
		this.selectedRowCollection = selectedRowCollection;
	}

	@KSMethod
	public ListSelectedRowCollection getSelectedRows() {
		ListSelectedRowCollection listSelectedRowCollection;
		AbstractGrid.GridState entryState = getEntryState();
		// Select-all that has not been loaded yet is turned into real rows. Later calls read the
		// cached selection until select-all is set again.
		if ((entryState.isSelectAllRows()) && (!entryState.isHasAllRows())) {
			int dataCount = this.listCache.getDataCount();
			int maxReturnData = getMaxReturnData();
			// An unknown count of 0 and a count above the maximum both become the maximum.
			// Example: 0 rows cached and a maximum of 10000 reads up to 10000 rows.
			if (dataCount == 0) {
				dataCount = maxReturnData;
			}
			if (dataCount > maxReturnData) {
				dataCount = maxReturnData;
			}
			listSelectedRowCollection = querySelectedAllRowsBatchData(0, dataCount, entryState.isSelectAllRows());
			this.listCache.putCurrentCachedSelectedRows(getCurrentListAllRowCollection());
			// Both the current rows and the full selection are cached, and hasAllRows stops this
			// query from running again.
			this.listCache.putCachedSelectedRows(listSelectedRowCollection);

			entryState.setHasAllRows(true);
			this.listCache.savePageCache();
		} else {
			listSelectedRowCollection = this.listCache.getCachedSelectedRows();
		}
		this.selectedRowCollection = listSelectedRowCollection;
		return listSelectedRowCollection;
	}

	private ListSelectedRowCollection querySelectedAllRowsBatchData(int start, int maxBatchSize,
			boolean isSelectedAllRows) {
		ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();
		// The control's page row cache is cleared before the select-all query reuses the control
		// key.
		PageRowCacheUtils.clearPageRowcache(getPageId(), getKey());
		QueryResult queryResult = queryAllData(false, isSelectedAllRows, start, maxBatchSize, null, false);
		ListSelectedRowCollection aListSelectedRows = createBillListSelectedRowsParser().getAllListSelectedRow(queryResult.getCollection());
		listSelectedRowCollection.addAll(aListSelectedRows);
		return listSelectedRowCollection;
	}

	private ListSelectedRowCollection listShowParameterSelectedRowCollection = new ListSelectedRowCollection();

	public void putSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
		// Holds rows given by the list show parameter. getListShowParameterSelectedRows merges
		// them with the condition rows.
		this.listShowParameterSelectedRowCollection = listSelectedRowCollection;
	}

	@SdkInternal
	public void setSelectedRowCondition(SelectedRowCondition selectedRowCondition) {
		this.selectedRowCondition = selectedRowCondition;
	}

	ListSelectedRowCollection getListShowParameterSelectedRows() {
		// Computed once until restoreSelection clears it. Rows matching the condition are found
		// with a primary key query limited by notUsersQFilters, so it must run after a filter
		// build has filled that list.
		if (this.selectedRows == null) {
			this.selectedRows = new ListSelectedRowCollection();
			this.selectedRows.addAll(this.listShowParameterSelectedRowCollection);
			if ((this.selectedRowCondition != null) &&
					(!this.selectedRowCondition.getFilterValues().isEmpty())) {
				List<String> selectProperties = new ArrayList<>();
				selectProperties.add(this.selectedRowCondition.getFieldName());
				String entityId = getEntityType().getName();
				MainEntityType subDataEntityType = 
						(MainEntityType)EntityMetadataCache.getSubDataEntityType(entityId, selectProperties);
				FilterField filterField = FilterField.create(subDataEntityType, this.selectedRowCondition.getFieldName());
				if (filterField != null) {
					// When the field's nearest parent is a base data field, the values are
					// converted to that base data's key type. Otherwise they are converted with
					// the field's own property.
					List<Object> pkIds = BaseDataQuery.queryPkIdsByField(entityId, filterField.getFullFieldName(),
							((filterField.getLatestParent() != null) && 
									((filterField.getLatestParent() instanceof IBasedataField))
									? TypeChange.getRealPkList((DynamicObjectType)((IBasedataField)filterField.getLatestParent())
											.getComplexType(), this.selectedRowCondition.getValues())
									: TypeChange.getRealPkList(filterField.getFieldProp(), 
											this.selectedRowCondition.getValues())),
							this.notUsersQFilters.toArray(new QFilter[0]));
					for (Object pkId : pkIds) {
						ListSelectedRow listSelectedRow = new ListSelectedRow(pkId);
						this.selectedRows.add(listSelectedRow);
					}
				}
			}
		}
		return this.selectedRows;
	}

	/**
	 * 获取当前焦点行信息
	 */
	public ListSelectedRow getCurrentSelectedRowInfo() {
		// The selection parser works out the focused row from the cached selection.
		return createBillListSelectedRowsParser().getCurrentSelectedRowInfo();
	}
	
	/**
	 * 获得当前焦点行主键Id
	 */
	@KSMethod
	public Object getFocusRowPkId() {
		ListSelectedRow listSelectedRow = getCurrentSelectedRowInfo();
		// Null when no row has focus.
		if (listSelectedRow != null) {
			return listSelectedRow.getPrimaryKeyValue();
		}
		return null;
	}

	/**
	 * 清空列表选中项，如全选或跨页等。
	 */
	public void clearSelection() {
		AbstractGrid.GridState entryState = getEntryState();
		
		// The client clears its state only when select-all was on. The cached selection and entry
		// state are always cleared and the listeners are always called.
		if (entryState.isSelectAllRows()) {
			entryState.setSelectAllRows(false);
			this.clientViewProxy.invokeControlMethod(getEntryKey(), "clearEntryState", new Object[0]);
		}
		this.selectedRowCollection = null;
		this.listCache.clearSelectedRows();

		clearEntryState();
		for (Consumer<EventObject> clearSelectionListener : this.clearSelectionListeners) {
			clearSelectionListener.accept(new EventObject(this));
		}
	}

	private boolean isMultiSelect() {
		// On mobile with card selection on, the cached multi flag decides. A list show parameter
		// must also allow multi-select. Otherwise the cached flag decides, with the designer flag
		// as default.
		if (getView().getFormShowParameter() instanceof MobileListShowParameter && 
				this.listCache.getCardSelectStatus()) {
			return this.listCache.isMulti(isMulti());
		}
		if ((getView().getFormShowParameter() instanceof ListShowParameter)) {
			ListShowParameter listShowParameter = (ListShowParameter)getView().getFormShowParameter();
			return (listShowParameter.isMultiSelect()) && (this.listCache.isMulti(isMulti()));
		}
		return this.listCache.isMulti(isMulti());
	}

	private boolean isLoadData() {
		if ((getView().getFormShowParameter() instanceof ListShowParameter)) {
			ListShowParameter listShowParameter = (ListShowParameter)getView().getFormShowParameter();
			// Only a list show parameter can turn loading off. Other show parameters always load.
			return listShowParameter.isLoadData();
		}
		return true;
	}


    private final List<Consumer<ListRowSortEvent>> listRowSortListeners=new ArrayList<Consumer<ListRowSortEvent>>();

    private final List<Consumer<ListRowFilterEvent>> listRowFilterListeners=new ArrayList<Consumer<ListRowFilterEvent>>();
	
    private boolean isSqlQuery() {
        String thisQueryType = getCachedQueryType();
        if (this.getView().getFormShowParameter() instanceof ListShowParameter) {
            ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
            // A list show parameter, a query type of "1" or a platform-wide setting can each force
            // SQL queries.
            return listShowParameter.isSqlQuery() || "1".equals(thisQueryType)
                    || QueryFactory.isSqlQuery();
        } else {
            if ("1".equals(thisQueryType)) {
                return true;
            }
            return QueryFactory.isSqlQuery();
        }
    }

    /**
     * 获取当前是否ORM还是SQL查询。
     */
    private String getCachedQueryType() {
        String thisQueryType = getQueryType();
        String cachedQueryType = listCache.getQueryType();
        // An empty cached value means not set yet, so the designer value is cached. After that the
        // cached value wins over later designer changes.
        if ("".equals(cachedQueryType)) {
            listCache.setQueryType(thisQueryType);
        } else {
            // 缓存中已有查询类型时，以缓存为准
            thisQueryType = cachedQueryType;
        }
        return thisQueryType;
    }

	private boolean multi  = true;
    private boolean isSumDataLoadOnFirst;

	String cachedBillFormId;

	@SimplePropertyAttribute(name = "Multi")
	@DefaultValueAttribute("true")
	@SdkInternal
	public boolean isMulti() {
		return multi;
	}
 
	@SdkInternal
	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	@SdkInternal
	public boolean isSumDataLoadOnFirst() {
		return isSumDataLoadOnFirst;
	}

	@SdkInternal
	public void setSumDataLoadOnFirst(boolean isSumDataLoadOnFirst) {
		this.isSumDataLoadOnFirst = isSumDataLoadOnFirst;
	}

	private String getCachedBillFormId() {
		if (cachedBillFormId == null) {
			// Memoized. A cached form that differs from the entity wins, then a bill form id when
			// the entity id is blank, otherwise the entity id.
			cachedBillFormId = entityId;
			if (StringUtils.isNotBlank(listCache.getBillFormId()) && !listCache.getBillFormId().equalsIgnoreCase(getEntityId())) {
				cachedBillFormId = listCache.getBillFormId();
			} else if (StringUtils.isNotBlank(billFormId) && StringUtils.isBlank(entityId)) {
				cachedBillFormId = billFormId;
			}
		}
		return cachedBillFormId;
	}

	/**
	 * 获得列表前端配置信息
	 *
	 * @return 列表前端配置信息
	 */
	public ListUserOption getListUserOption() {
		if (listUserOption != null) {
			return listUserOption;
		}
		// An empty form id creates a default option, but the method still goes on to the config
		// lookup, which replaces it.
		if (StringUtils.isEmpty(getCachedBillFormId())) {
			listUserOption = createListUserOption();
		}
		FormConfig cfg = null;
		if (getView() instanceof IMobileView) {
			cfg = FormMetadataCache.getMobListFormConfig(getCachedBillFormId());
		} else {
			cfg = FormMetadataCache.getListFormConfig(getCachedBillFormId());
		}
		// Without a list form config the default option is used. Otherwise the saved options of
		// the current user are merged into the configured ones.
		if (cfg == null) {
			listUserOption = createListUserOption();
		} else {
			Map<String, Object> listUserOptions = ParameterHelper.getListOptions(
					Long.parseLong(RequestContext.get().getUserId()), getEntityId(), cfg.getListUserOption(),
					null);
			listUserOption = createListUserOption(listUserOptions);
		}
		return listUserOption;
	}

	/**
	 * Extension points that let subclasses use their own option type. closedCallBack uses them
	 * too.
	 */
	protected ListUserOption createListUserOption() {
		return new ListUserOption();
	}

	protected ListUserOption createListUserOption(Map<String, Object> listUserOptions) {
		return new ListUserOption(listUserOptions);
	}

	@SdkInternal
	public void setListUserOption(ListUserOption listUserOption) {
		this.listUserOption = listUserOption;
	}

	private void cacheListViewFilterParameter(FilterParameter filterParameter) {
		// The filter is cached only for list show parameters, so restoreSelectedRows can tell when
		// the list view filter has changed.
		if (getView().getFormShowParameter() instanceof ListShowParameter) {
			getListCache().setListViewFilterParameter(filterParameter);
		}
	}

	@SdkInternal
	public void refreshData() {
		GridState entryState = getEntryState();
		// A pull-down refresh goes back to page one and rebinds fully before the pull-down
		// listeners run.
		entryState.setCurrentPageIndex(1);
		bindData(null, true);
		AfterMobileListPushDownRefreshEvent mobileListPushDownRefreshEvent = new AfterMobileListPushDownRefreshEvent(this);
		for (AfterMobileListPushDownRefreshListener mobileListPushDownRefreshListener : mobileListPushDownRefreshListeners) {
			mobileListPushDownRefreshListener.afterPushDownRefresh(mobileListPushDownRefreshEvent);
		}
	}

	@Override
	@SdkInternal
	public Map<String, Object> createClientConfig() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (getCtlTips() != null) {
			map.put("tips", getCtlTips());
		}
		// The flag is sent only when set, and absence means false to the client.
		if (hasFilter) {
			map.put("hasFilter", isHasFilter());
		}
		map.put("isIncludeEntry", isIncludeEntry());
		List<EntryEntityDto> entryEntityDtos = new ArrayList<>(10);
		for (EntryEntityDto entryEntityDto : context.getEntryEntityDtos()) {
		    // Entry DTOs are copied so that replacing dots with underscores in the key field name
		    // does not change the context's DTOs.
		    EntryEntityDto newEntryEntityDto = new EntryEntityDto(entryEntityDto);
            newEntryEntityDto.setPkFieldName(newEntryEntityDto.getPkFieldName().replace(".", "_"));
		    entryEntityDtos.add(newEntryEntityDto);
        }
		map.put("entryentities", entryEntityDtos);
		map.put("mergerow", getListUserOption().isMergeRow(getView().getFormShowParameter().getCustomParams()));
		if (isSqlQuery()) {
			map.put("queryType", "SqlQuery");
		}
		if (Boolean.TRUE.equals(isScrollLoad())) {
			map.put("isScrollLoad", true);
		}

		if (getView().getFormShowParameter().getCustomParam("enabledChangePage") != null
				&& Boolean.parseBoolean((String) getView().getFormShowParameter().getCustomParam("enabledChangePage"))) {
			map.put("enabledChangePage", true);
		}

		if (!isSelectedAll()) {
			map.put("suppressSelectAllRows", true);
		}

		if (!isMultiSelect()) {
			map.put("ismul", false);
		}
		List<ListField> summaryListFields = getSummaryListFields(getEntityType().getName());
		if (!summaryListFields.isEmpty()) {
			map.put("hsf", true);
		}
		if(isIndexMode()){
			map.put("isindexmode",true);
		}

		Integer maxPageSize=getMaxPageSize();
		if (maxPageSize!=null) {
			map.put("maxPageSize",maxPageSize);
		}
		// Uses the provider's visible select fields, so a list that has not been queried may have
		// none.
		List<MulCurrencyField> showGroupSumFields=getShowGroupSumFields(Function.identity(),getListModel().getProvider().getVisibleSelectFieldList());
		if(! showGroupSumFields.isEmpty()){
			map.put("mulCurrencyFields",  showGroupSumFields);
		}
		return map;
	}

	/**
	 * 更新对当前页面控件的修改
	 */
	private void updateControlMeta() {
		List<Object> list = new ArrayList<Object>();
		list.add(getKey());
		list.add(createClientConfig());
		// Queued as an "updateControlMetadata" action so the client reapplies the whole config
		// after a rebind.
		clientViewProxy.addAction("updateControlMetadata", list);
	}

	@SdkInternal
	public void selectCard(Integer row) {

	}

	@SdkInternal
	public void activeView(String args) {
		// A null view name is ignored. Otherwise listeners run, the view is stored as "selectview"
		// in the page cache, and the selection is restored against the rows loaded now.
		if (args == null) {
			return;
		}
		ActiveViewEvent event = new ActiveViewEvent(this, args);
		for (ActiveViewListener listener : activeViewListeners) {
			listener.activeView(event);
		}
		getView().getPageCache().put("selectview", args);
		restoreSelection(listCache.getCurrentListAllRowCollection());
		invokeSelectedRows();
		// With no current-page selection left, the client grid state is cleared too.
		if (listCache.getCurrentCachedSelectedRows().isEmpty()) {
			clearEntryState();
		}

	}

	@SdkInternal
	public void setRowSort(String columnName, int sortStyle) {
		// The sort flag is set even when the column name is blank and nothing else happens.
		isRowSort=true;
		String sortName = getSortName(sortStyle);
		GridState state = getEntryState();
		if (columnName==null || columnName.equals("")){
			return;
		}
		
		// sortStyle 1 is ascending, 2 descending, and anything else clears the column sort. The
		// header filter parser turns the column into the sort text that createFilterparameter
		// applies last.
		if( sortName != null ){
			BillListHeaderFilterParser billListHeaderFilterParser=new BillListHeaderFilterParser(getListCache().getAppendingListColumnFilters(),
					getEntryState(),listRowFilterListeners, (MainEntityType)getEntityType(),
					getContext().getFieldCompareTypeMap(),getListCache().getFieldKeyMap(), getContext().getExtendedFlexDimensionsList(),getBizAppId(),getSelectedMainOrgIds().size()==1? getSelectedMainOrgIds().get(0):null);
			String rowSortInfo=billListHeaderFilterParser.getRowSortInfo( columnName,  sortName);
			state.setSortInfo(rowSortInfo);
		}else {
			state.setSortInfo(null);
		}

		ListRowSortEvent listRowSortEvent = new ListRowSortEvent(this);
		for(Consumer<ListRowSortEvent> listRowSortListener:listRowSortListeners ) {
			listRowSortListener.accept(listRowSortEvent);
		}
		// Sorting rebinds fully, so counts and totals are computed again.
		bindData(null,true);
	}

	private String getColumnFullName(String columnName, Map<String, FilterField> filterFields){
		HeaderFieldNameConverter headerFieldNameConverter = new HeaderFieldNameConverter(getListCache().getFieldKeyMap(), (MainEntityType) getEntityType());
		FilterField columnFilterField = headerFieldNameConverter.getColumnFilterField(columnName,filterFields);

		// Throws when the converter finds no filter field for the column.
		return columnFilterField.getFullFieldName();
	}

	private String getSortName(int sortStyle) {
		// Example: 1 gives "asc", 2 gives "desc", and 0 or 3 give null, which clears the sort.
		if (sortStyle == 1) {
			return "asc";
		} else if (sortStyle == 2) {
			return "desc";
		}
		return null;
	}

	private final List<ListExpandListener> listExpandListeners = new ArrayList<ListExpandListener>();

	@KSMethod
	public void addListExpandListener(ListExpandListener listener) {
		this.listExpandListeners.add(listener);
	}

	public void expandClick(Object pkId, int rowIndex) {
		ListExpandEvent evt = new ListExpandEvent(this, pkId, rowIndex);
		for (ListExpandListener l : listExpandListeners)
			l.expandClick(evt);
		// After the expand listeners run, cell listeners can fill values into the expanded row.
		fireSetCellFieldValueListeners(rowIndex);
	}

	private void fireSetCellFieldValueListeners(int rowIndex){
		SetCellFieldValueArgs setCellFieldValueArgs;
		for(SetCellFieldValueListener setCellFieldValueListener: setCellFieldValueListeners) {
			// Each listener gets new arguments. Only events with a non-blank key are sent to the
			// client as cell values.
			setCellFieldValueArgs = new SetCellFieldValueArgs();
			setCellFieldValueArgs.setRowIndex(rowIndex);
			setCellFieldValueListener.setCellFieldValue(setCellFieldValueArgs);
			for(SetCellFieldValueEvent e : setCellFieldValueArgs.getSetCellFieldValueEvents()) {
				if(StringUtils.isNotBlank(e.getKey())) {
					IClientViewProxy clientViewProxy =
							this.view.getService(IClientViewProxy.class);
					clientViewProxy.setEntryFieldValue(this, e.getKey(), e.getRowIndex(), e.getValue());
				}
			}
		}
	}

	@Override
    @SdkInternal
	public void postBack(Object value) {
        // The posted value must be a Map. Its "cardSelectStatus" is cached, even when it is
        // missing, in which case null is cached.
        super.postBack(value);
        listCache.putCardSelectStatus((Boolean) ((Map) value).get("cardSelectStatus"));
        GridState entryState = getEntryState();
		// Outside 10000-row scroll mode the selections of the current page are merged into the
		// cached selection here. Scroll mode handles selection through its own calls.
		if (!isPC1WPageRows(entryState)) {         
			ListSelectedRowCollection cachedSelectedRows = listCache.getCachedSelectedRows();
			ListSelectedRowCollection currentPageSelectedRows = billListSelection.getCurrentPageSelectedRows();
			ListSelectedRowCollection appendSelectedRows = listCache.getAppendCachedSelectedRows();
			createBillListSelectedRowsParser().cacheCurrentSelectedRows(cachedSelectedRows, currentPageSelectedRows, appendSelectedRows);
		}
		listCache.savePageCache();
	}
    
    /**
     * 设置单元格值
     * 
     * @param key
     *            字段标识
     * @param rowIndex
     *            行号
     * @param value
     *            值
     */
    @SdkInternal
    public void setCellFieldValue(String key, int rowIndex, Object value) {
        // Sends one cell value to the client grid. The server model is not changed.
        IClientViewProxy clientViewProxy = this.view.getService(IClientViewProxy.class);
        clientViewProxy.setEntryFieldValue(this, key, rowIndex, value);
    } 
    
    @SdkInternal
    public void getRowData(int start, int limit) {
    	// Scroll requests from the 10000th row on are ignored, because one page holds at most
    	// 10000 rows.
    	if(start >= SCROLLPAGEROWS) return;
        GridState entryState = this.getEntryState();
        // The window is recorded before the listeners run, so getStartLine and the page read below
        // use it.
        entryState.setScrollStart(start);
        entryState.setScrollLimit(limit);
        
        // 触发model的滑动事件
        ScrollListEvent scrollListEvent = new ScrollListEvent(this, start, limit);
        for (ScrollListListener scrollListener : scrollListListeners) {
            scrollListener.scroll(scrollListEvent);
        }

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("startIndex", start);
        dataMap.put("rows", getAppendRows());
        // Sent before other queued client actions, so the rows arrive ahead of them.
        this.clientViewProxy.preInvokeControlMethod(getKey(), "setRowData", new Object[] { dataMap });
    }

	/**
     * 获取列表表头基础下拉框类型字段的基础数据集合。
     * @param fieldName
     * @param searchKey
     * @param start
     */
	@SdkInternal
    public void getBaseDataItems(String fieldName,String searchKey,int start) {

        MainEntityType mainEntityType = (MainEntityType) getEntityType();
        HeaderFieldNameConverter headerFieldNameConverter=new HeaderFieldNameConverter(getListCache().getFieldKeyMap(),mainEntityType);

        rearrangeAndExetendFlex();
        // 这里的fliedName是经过部分转换的。
    	String orgFieldName=fieldName;

		// Approver columns are searched through the creator property's display field.
		fieldName=getCreaterFieldName(mainEntityType,fieldName);

		Map<String, FilterField> flexFilterFields = getFlexFilterFields();
		String realFilterName=headerFieldNameConverter.getRealFilterName( fieldName,  flexFilterFields);
		FilterField filterField = EnhancedFilterField.getOrCreateFilterField(mainEntityType,realFilterName,flexFilterFields);

    	// Without a filter field or unfiltered rows there is nothing to offer, and an empty page
    	// is sent for the header.
    	if (filterField == null||getListCache().getNoHeaderFilterListAllRowCollection().isEmpty()) {
			fillEmptyData( start,orgFieldName);
            return;
    	}
		boolean isFlex=flexFilterFields.containsKey(realFilterName);
		// 查找搜索字段所属的列表字段
		List<ListField> listFields = getListFields();
		ListField foundListField = null;
		for (ListField listField : listFields) {
			// The list field matches when its key with underscores equals the field name. For flex
			// fields the part of the source key before "_" must equal the list field key.
			if (fieldName.equals(listField.getListFieldKey().replace('.', '_'))||  isFlex && filterField.getSrcFieldKey().split("_")[0].equals(listField.getListFieldKey())) {
				foundListField = listField;
				break;
			}
		}
		if (foundListField == null) {
            // 没找到，不处理
            return;
        }
		// 获取列表查询的所有select字段，根据搜素字段获取需要查询的propName
        QueryBuilderSelectFields queryBuilderSelectFields = new QueryBuilderSelectFields(this.getEntityType());
		String propName = queryBuilderSelectFields.getPropName(foundListField);
		//根据筛选条件再次构造一次查询获取真实key
		FilterParameter filterparameter=createFilterparameter(false);
		FilterParameter orderFilterParameter=new FilterParameter();
		if(StringUtils.isNotBlank(filterparameter.getOrderBy())){
			orderFilterParameter.setOrderBy(filterparameter.getOrderBy());
		}
		QueryResult queryResult = getQueryResult(new ArrayList<>(), getListCache().getNoHeaderFilterListAllRowCollection(), false, orderFilterParameter,true,false);
		GridState entryState = getEntryState();
		DynamicObjectCollection collection=queryResult.getCollection();

		//跨页的情况下需要判断全加载还是多次加载
		int size = getCurrentListAllRowCollection().size();
		// In 10000-row scroll mode, when fewer rows than a page are loaded and the count is a
		// multiple of the scroll limit, the rest of the page is fetched. Example: 2000 loaded with
		// limit 1000 fetches 8000 more rows.
		if(isPC1WPageRows(entryState)&& entryState.getPageRows()-size>0
				&& size%entryState.getScrollLimit() == 0){
			QueryResult nextQueryResult=getQueryResult(new ArrayList<>(),getStartLine()+entryState.getScrollLimit(),  entryState.getPageRows()-size,false,filterparameter,true,false);
			collection.addAll(nextQueryResult.getCollection());

		}
        // 取出数据，对Basedata 的Pk 和查询字段的 Pk 做hash 求交集    
        if (collection.isEmpty() || collection.getDynamicObjectType().getProperty(propName) == null) {
			fillEmptyData( start,orgFieldName);
            return;
        }

        IBasedataField enhanced = (IBasedataField)filterField.getLatestParent();
        Set<Object> pkObjects = new HashSet<>(collection.size());
        if (isFlex) {
            for (DynamicObject dynamicObject : collection) {
                // 特殊处理： 弹性域需要拆分资料和辅助资料
                Map<String, String> flexValueMap= FlexValueFormatter.getFlexValueMap(dynamicObject,(FlexProp)foundListField.getSrcFieldProp(),foundListField.getControlField().getFieldName());
                // Flex values are split into dimensions, and the part of the source key after "_"
                // picks the base data key.
                Object flexValue=flexValueMap.get(filterField.getSrcFieldKey().split("_")[1]);//基础资料类型的处理
                if  (flexValue!=null) {
                    pkObjects.add(flexValue);
                }

            }
        } else {
            for (DynamicObject dynamicObject : collection) {
                IDataEntityProperty srcFieldProp = queryBuilderSelectFields.getSrcFieldProp(foundListField);
                if (srcFieldProp instanceof IFieldHandle) {
                    if (srcFieldProp instanceof BillTypeProp) {
                        foundListField.setFieldProp(srcFieldProp);
                    }
                    // Base data columns give the referenced ids of each row. Bill type properties
                    // are first set on the list field so the right column description is built.
                    AbstractColumnDesc listColumnDesc = ((IFieldHandle) srcFieldProp).getListColumnDesc(foundListField);
                    if (listColumnDesc instanceof BaseDataColumnDesc) {
                        ((BaseDataColumnDesc) listColumnDesc).setFullSrcPropName(propName);
                        pkObjects.addAll(((BaseDataColumnDesc) listColumnDesc).getIds(dynamicObject));
                    }
                }
            }
        }


		List<Object> realPkList = TypeChange.getRealPkList((DynamicObjectType)enhanced.getComplexType(), new ArrayList<>(pkObjects));

        BasedataSearchParser basedataSearchParser = new BasedataSearchParser(enhanced, getView().getService(IPageCache.class),this,listColumnSetFilterListeners);

        // The search is limited to the keys present in the rows, with a fixed page size of 100
        // from the given start.
        Map<String, Object> data = basedataSearchParser.parse(fieldName,filterField.getFieldProp().getName(),searchKey,start,100/*固定100*/,
                new QFilter(enhanced.getComplexType().getPrimaryKey().getName(),"in",realPkList));
        data.put("k",orgFieldName);

        IClientViewProxy clientViewProxy = this.view.getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod(getKey(), "setListHeaderBaseDataItems", new Object[] { data });
    }

	/**
	 * Sends an empty, final page of 100 for the header field, keyed by the field name the client
	 * sent.
	 */
	private void fillEmptyData( int start,String orgFieldName) {
		Map<String, Object> data;
		data = new HashMap<>(16);
		data.put("data",new ArrayList<>(0));
		data.put("next",false);
		data.put("k", orgFieldName);
		data.put("size",100);
		data.put("start",start);
		IClientViewProxy clientViewProxy = this.view.getService(IClientViewProxy.class);
		clientViewProxy.invokeControlMethod(getKey(), "setListHeaderBaseDataItems", new Object[] { data });
	}



    @SdkInternal
    public void getGridDataByFilter(List<Map<String, List<Object>>> filter) {
        // A null or empty filter leaves the list unchanged.
        if (filter == null || filter.isEmpty()) {
            return;
        }
        GridState entryState = getEntryState();
        BillListHeaderFilterParser billListHeaderFilterParser =
            new BillListHeaderFilterParser(getListCache().getAppendingListColumnFilters(), entryState, listRowFilterListeners,
                (MainEntityType)getEntityType(), getContext().getFieldCompareTypeMap(), getListCache().getFieldKeyMap(),
                ShowFormHelper.getBizAppId(getView().getFormShowParameter()), getSelectedMainOrgIds().size() == 1 ? getSelectedMainOrgIds().get(0) : null);
        Map<String, ListColumnFilterCollection> appendingListColumnFilters = billListHeaderFilterParser.parse(filter);

        // set value for headerfilter
        getListCache().setAppendingListColumnFilters(appendingListColumnFilters);
        // The builder is kept on the instance. From now on every getData call rebuilds the header
        // filters with it.
        builderHeaderQFilters = billListHeaderFilterParser.getBuilderHeaderQFilters();
        // Filtering clears the selection except in lookup mode, where picks must survive a
        // refresh.
        if (!getContext().isLookup()) {
            clearSelection();
        }
        // refresh
        beforeBindDataEvent.setListEvent(ListEvent.getGridDataByFilter);
        try {
            bindData(null, true);
        } catch (KDException e) {
            // Too many IN parameters are reported as a business error asking for a smaller range.
            // Other exceptions are thrown again.
            if (e.getErrorCode() == ORMException.excessiveInParameters) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。", "LimitInSize_0", "bos-form-core", new Object[0]));
            }
            throw e;
        }
        beforeBindDataEvent.setListEvent(null);
    }

    /**
     * 汇总所有扩展弹性域维度的过滤字段
     */
    @NotNull
    private Map<String, FilterField> getFlexFilterFields() {
        Map<String, FilterField> filterFields = new HashMap<>(16);
        // Filter fields of all flex dimensions are merged into one map. A key found in two
        // dimensions keeps the later entry.
        for (Map.Entry<String, ExtendedFlexDimensions> extendedFlexDimensionsEntry : getContext().getExtendedFlexDimensionsList().entrySet()) {
            filterFields.putAll(extendedFlexDimensionsEntry.getValue().getFilterFields());
        }
        return filterFields;
    }

    @KSMethod
    public void addListHyperLinkClickListener(ListHyperLinkClickListener listener) {
        listHyperLinkClickListeners.add(listener);
    }

    private final List<ListHyperLinkClickListener> listHyperLinkClickListeners = new ArrayList<>();

    @SdkInternal
    public void mulHyperLinkClick(String colId, int index, String key) {
        // Passes the column id, row index and item key to every hyperlink listener.
        ListHyperLinkClickEvent evt = new ListHyperLinkClickEvent(this, colId, index, key);
        for (ListHyperLinkClickListener l : this.listHyperLinkClickListeners) {
            l.hyperLinkClick(evt);
        }
    }

    /**
     * 根据sql查询获取真实数量
     */
    private int queryRealCount() {
        // 开启隐藏真实条数时返回列表最大返回条数
        if (Boolean.getBoolean("billList.hideCount")) {
            // With billList.hideCount set, the maximum is returned without a count query.
            return getMaxReturnData();
        }

        QueryCountListenerResult fireQueryRealCountListenerResult = new QueryCountListenerResult();
        IListModel model = initQueryCountContext(fireQueryRealCountListenerResult, (t, q) -> fireQueryRealCountListener(t, q));
        // A before-bind cancel gives 0 first. Otherwise a listener cancel gives the listener's
        // count, and only then does the model count.
        if (beforeBindDataEvent.isCancel()) {
            return 0;
        } else if (fireQueryRealCountListenerResult.isCancel()) {
            return fireQueryRealCountListenerResult.getDataCount();
        }
        return model.getRealCount();
    }

    private IListModel initQueryCountContext(QueryCountListenerResult fireQueryRealCountListenerResult,
        BiConsumer<IListModel, QueryCountListenerResult> triggerFunction) {
        // Columns are rebuilt and the count listeners run inside the model init hook, before
        // filters and fields are set, and the count uses all list fields.
        return initSelectFields(t -> {
            rearrangeAndExetendFlex();
            triggerFunction.accept(t, fireQueryRealCountListenerResult);
        }, t -> t.setListFields(getListFields()), false);
    }

    private void fireQueryRealCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult) {
        // Listeners get the model, so they can count with its filters.
        QueryRealCountEvent queryRealCountEvent = new QueryRealCountEvent(this, model);
        // 触发查询真实条数事件
        for (QueryRealCountListener queryRealCountListener : queryRealCountListeners) {
            queryRealCountListener.queryRealCount(queryRealCountEvent);
        }
        // 获取结果
        fireQueryRealCountListenerResult.setDataCount(queryRealCountEvent.getRealcount());
        fireQueryRealCountListenerResult.setCancel(queryRealCountEvent.isCancel());
    }

    private void fireQueryExceedMaxCountListener(IListModel model, QueryCountListenerResult fireQueryRealCountListenerResult, String timestamp) {
        QueryExceedMaxCountEvent queryExceedMaxCountEvent = new QueryExceedMaxCountEvent(this, model);
        for (QueryExceedMaxCountListener queryExceedMaxCountListener : queryExceedMaxCountListeners) {
            queryExceedMaxCountListener.queryExceedMaxCount(queryExceedMaxCountEvent);
        }
        // A listener that cancels must also set the exceed flag and count, which are sent to the
        // client here.
        fireQueryRealCountListenerResult.setCancel(queryExceedMaxCountEvent.isCancel());
        if (queryExceedMaxCountEvent.isCancel()) {
            setExceedMaxCount(queryExceedMaxCountEvent.isExceedMaxCount(), queryExceedMaxCountEvent.getDataCount(), timestamp);
        }
    }

    /**
     * 触发绑定数据前事件，准备分页与查询上下文，并初始化列表模型
     */
    private IListModel initSelectFields(Consumer<IListModel> initListModel, Consumer<IListModel> setListFields, boolean isCreateNewModel) {
        // 触发before bind data 事件
        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }

        // Order matters: before-bind listeners and page checks come first, then the row cache
        // context, then the model, rules, general filter and fields.
        setPager();
        PageRowCacheUtils.initTouch();
        PageRowCacheUtils.setPageId(getPageId());
        PageRowCacheUtils.setControlKey(getKey());

        IListModel model = isCreateNewModel ? createNewModel(initListModel) : getListModel(initListModel);
        model.setFieldCotnrolRules(getFieldControlRules());
        model.setFilterParameter(generalFilterParameter());
        model.setNeedKeyFields(true);
        setListFields.accept(model);
        return model;
    }

    @NotNull
    private IListModel createNewModel(Consumer<IListModel> initListModel) {
        // The new model is not stored, so count and sum queries that ask for it leave the grid's
        // shared model alone.
        IListModel model = createListModel();
        fireCreateListDataProviderListeners(model);
        initListModel(initListModel, model);
        return model;
    }

    @SdkInternal
    public void getRowCountOutRangeInfo(int dataCount) {
        int realcount = queryRealCount();
        // A tip with the real count is shown only when more rows match than the client currently
        // shows. Otherwise the tip is hidden.
        if (realcount > dataCount) {
            Map<String, Object> countTips = new HashMap<>();
            countTips.put("isShow", true);
            countTips.put("tips",
                new LocaleString(String.format(ResManager.loadKDString("符合条件的数据共计%s条。", "BillList_7", "bos-form-core", new Object[0]), realcount)));
            clientViewProxy.invokeControlMethod(getKey(), "showRealCountTips", new Object[] {countTips});
        } else {
            Map<String, Object> countTips = new HashMap<>();
            countTips.put("isShow", false);
            clientViewProxy.invokeControlMethod(getKey(), "showRealCountTips", new Object[] {countTips});
        }
    }

    @SdkInternal
    public void getSumData() {
        QuerySumDataEvent querySumDataEvent = new QuerySumDataEvent(this);
        // 触发查询汇总数据事件
        for (QuerySumDataListener querySumDataListener : querySumDataListeners) {
            querySumDataListener.querySumData(querySumDataEvent);
        }

        // Totals are computed again with the shared model and joined with the cached float bottom
        // data before they are sent.
        List<Map<String, Object>> groupByResults =
            SumDataViewHelper.assembleSumResults(getSummaryResults(false, false), this.listCache.getFloatBottomData(), new ArrayList<>(0),
                getListCanNotReadFields(), (MainEntityType)getEntityType());
        if (!groupByResults.isEmpty()) {
            clientViewProxy.invokeControlMethod(getKey(), "setFieldSumData", new Object[] {groupByResults});
        }
        // 查询完成后更新汇总查询的状态为true
        this.getListCache().setSumOpen(true);
    }

    /**
     * 根据列表已有的排序，过滤，分组条件，汇总字段，计算字段进行汇总
     *
     * @param summaryFields 需要查询的汇总字段
     * @return 汇总字段的汇总结果
     */
    @SdkInternal
    public List<SummaryResult> querySummaryResults(String... summaryFields) {
        // API callers get the totals synchronously, and the given fields are summed whether or not
        // their columns are marked for totals.
        return getSummaryResults(true, false, summaryFields);
    }

    /**
     * 获取汇总数据
     *
     * @param isCalledByApi 是否是开发者调用的汇总接口
     * @param isCreateNewModel 是否需要创建全新的model对象
     * @param summaryFields 需要汇总的字段
     */
    private List<SummaryResult> getSummaryResults(boolean isCalledByApi, boolean isCreateNewModel, String... summaryFields) {
        List<Control> childItems = new ArrayList<>(10);
        List<Control> sumListColumns = new ArrayList<>(10);
        List<ListField> listFields = new ArrayList<>(10);

        // Runs inside model init. It collects decimal columns marked for totals, after forcing the
        // requested fields on, from the full column tree.
        IListModel model = initSelectFields(t -> {
            rearrangeAndExetendFlex();
            // 收集需要汇总的列标识
            List<Control> collectChildItems = collectChildItems(this);
            childItems.addAll(collectChildItems);
            List<String> summaryFieldList = new ArrayList<>(Arrays.asList(summaryFields));
            for (Control control : childItems) {
                if (control instanceof DecimalListColumn) {
                    DecimalListColumn column = (DecimalListColumn)control;
                    // 前端控件的汇总配置,或api配置的汇总字段
                    if (summaryFieldList.contains(((IListColumn)control).getListFieldKey())) {
                        column.setSummary(1);
                    }
                    // 不汇总的列排除掉
                    if (column.getSummary() == 1) {
                        sumListColumns.add(column);
                    }
                }
            }
        }, t -> {
            // Key fields are switched off, because totals only need the summed columns.
            t.setNeedKeyFields(false);
            listFields.addAll(createListColumnToListField().getListFields(sumListColumns));
            t.setListFields(listFields);
            if (isCalledByApi) {
                t.getListModelContext().setAsyncSum(false);
            } else {
                // 获取多币种/计量单位字段
                t.getListModelContext().setMulCurrencyFields(getShowGroupSumFields(listFields));
            }
        }, isCreateNewModel);

        try {
            if (beforeBindDataEvent.isCancel()) {
                // A cancel is turned into the limited-summary error so the catch block below shows
                // the loading total row.
                throw new KDBizException(new ErrorCode("GroupBySummaryLimited", ""), new Object[0]);
            }
            // 只选中一个主组织时，以该主组织作为汇总的上下文
            List<Long> selectedMainOrgIds = getSelectedMainOrgIds();
            // A single selected org becomes the context for totals. Several orgs or none give
            // null.
            model.getListModelContext().setMainOrgId(selectedMainOrgIds.size() == 1 ? selectedMainOrgIds.get(0) : null);

            return model.getSummaryResults();
        } catch (KDBizException e) {
            if ("GroupBySummaryLimited".equals(e.getErrorCode().getCode())) {
                if (StringUtils.isNotBlank(e.getMessage())) {
                    getView().showTipNotification(e.getMessage());
                }
                List<Map<String, Object>> floatBottomData = new ArrayList<>(10);
                Map<String, Object> sumMap = new HashMap<>(16);
                putHeJi(floatBottomData, sumMap);
                // The total row shows loading markers, and the client is told to reset its total
                // status so the user can try again.
                if (model.getProvider() != null && model.getProvider().getQueryBuilder() != null) {
                    putLoading(model.getProvider().getQueryBuilder().getQuerySumFields(), sumMap);
                }
                clientViewProxy.invokeControlMethod(getKey(), "setFloatButtomData", new Object[] {floatBottomData});
                clientViewProxy.invokeControlMethod(getKey(), "resetTotalStatus", new Object[] {true});
                return new ArrayList<>(0);

            } else if (e.getErrorCode() == BosErrorCode.sQLRWTimeOut || e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit
                || e.getErrorCode() == BosErrorCode.tableNotDefined) {
                getView().showErrorNotification(e.getMessage());
                // 查询汇总超时、超出分表上限或表未定义时，提示错误并结束计算
                return e.getErrorCode() == BosErrorCode.sQLRWTimeOut ? getListCache().getTimeOutTotalFloatBottomData() : new ArrayList<>(0);
            } else {
                throw e;
            }
        }
    }

    /*
     * 列表最大返回数据条数
     */
    private int getMaxReturnData() {
        // Read from the bill parameters of the entity name.
        return ListBillParameter.getListMaxReturnData(getEntityType().getName());
    }

    public void autoExpandOrCloseRowDetail(int[] expandArray, int[] foldArray, boolean isOtherFold) {
        IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);

        // Sends row indexes to expand, row indexes to fold, and whether all other rows fold.
        List<Object> list = new ArrayList<>();
        list.add(expandArray);
        list.add(foldArray);
        list.add(isOtherFold);
        clientViewProxy.invokeControlMethod(this.getKey(), "expandOrCloseRowDetail", new Object[] {list});

    }

    /**
     * 增加行排序监听
     *
     * @param listRowSortListener 监听器
     */
    public void addListRowSortListeners(Consumer<ListRowSortEvent> listRowSortListener) {
        listRowSortListeners.add(listRowSortListener);
    }

    /**
     * 增加过滤事件
     * 
     * @param listRowFilterListener 监听器
     */
    public void addListRowFilterListeners(Consumer<ListRowFilterEvent> listRowFilterListener) {
        listRowFilterListeners.add(listRowFilterListener);
    }

    private boolean isShowDisabledData = false;

    /**
     * 是否显示禁用数据
     */
    @SdkInternal
    @SimplePropertyAttribute(name = "isShowDisabledData")
    public boolean isShowDisabledData() {
        return this.isShowDisabledData;
    }

    /**
     * 设置是否显示禁用数据
     *
     * @param isShowDisabledData
     */
    @SdkInternal
    public void setShowDisabledData(boolean isShowDisabledData) {
        this.isShowDisabledData = isShowDisabledData;
    }

    @KSMethod
    protected HyperLinkClickEvent createHyperLinkClickEvent(String fieldName, int rowIndex) {
        ListSelectedRow currentRow = null;
        // Only rows loaded now are searched. The event's current row is null when the row index is
        // not among them.
        ListSelectedRowCollection collection = getCurrentListAllRowCollection();
        for (ListSelectedRow row : collection) {
            if (row.getRowKey() == rowIndex) {
                currentRow = row;
                break;
            }
        }
        return new BillListHyperLinkClickEvent(this, fieldName, rowIndex, currentRow);
    }

    public void setScrollLoad(Boolean isScrollLoad) {
        // Stored on the grid state. setPageCache fills it from the bill parameters only while it
        // is null.
        this.getEntryState().setScrollLoad(isScrollLoad);
    }

    public Boolean isScrollLoad() {
        return this.getEntryState().isScrollLoad();
    }

    public void setMaxPageSize(Integer maxPageSize) {
        getEntryState().setMaxPageSize(maxPageSize);
    }

    private Integer getMaxPageSize(){
        return getEntryState().getMaxPageSize();
    }

    /**
     * 反选某行
     * @param rowId 选中行的rowId
     */
    @SdkInternal
    public void removeSelectRow(String rowId){
        if(StringUtils.isBlank(rowId)){
            return;
        }
        // Finds the row key of the selected row whose string form equals rowId, then keeps every
        // other row in the cached selection.
        Integer integer = getSelectedRows().stream().filter(row -> row.toString().equals(rowId)).findFirst().map(ListSelectedRow::getRowKey).orElse(null);
        List<Integer> pkRowKeys = createBillListSelectedRowsParser().cacheSelection(t -> !rowId.equals(t.toString()));
        // The client deselects the row only when it was selected and the returned keys are null or
        // no longer contain its row key.
        if(integer != null && (pkRowKeys == null || !pkRowKeys.contains(integer))){
            clientViewProxy.invokeControlMethod(getKey(), "deselectRows", new Object[] {new int[] {integer}});
        }
        listCache.savePageCache();
    }


    /**
     * 校验过滤权限
     * @param currentFieldName 字段名key
     */
    @SdkInternal
    public void checkFilterPermission(String currentFieldName){
        if(StringUtils.isBlank(currentFieldName)){
            return;
        }
        FieldControlRule frule = ListPermissionService.getFieldControlRule(getFieldControlRules());
        QFilterPropertyNameConverter qFilterPropertyNameConverter = new QFilterPropertyNameConverter(this.getEntityType());
        // 获取真实字段标识
        String fieldKey = qFilterPropertyNameConverter.getRealFieldKey(currentFieldName);
        if (frule.getCanNotReadFields().contains(fieldKey)) {
            String fieldName = qFilterPropertyNameConverter.getRealFieldName(currentFieldName);
            // The cache is saved right away because the exception below ends the request before
            // the normal save.
            listCache.savePageCacheImmediately();
            throw new KDBizException(String.format(ResManager.loadKDString("无“%s”字段的查看权限，请更换查询条件进行过滤。", "BillList_8", "bos-form-core", new Object[0]), StringUtils.isEmpty(fieldName) ? fieldKey : fieldName));
        }
    }

    /**
     * 变更后更新表格行数据
     * @param updateRowData
     */
    @SdkInternal
    public void rowsRefresh(List<Map<String, Object>> updateRowData){
        // Sends the changed row data to the client card rows.
        clientViewProxy.invokeControlMethod(key, "cardRowsRefresh", new Object[] {updateRowData});
    }

    @SdkInternal
    public void getPlainText(Integer row, String fieldKey, List<Object> pks) {
        ListPrivacyController listPrivacyController = new ListPrivacyController(this);
        listPrivacyController.getPlainText(row,fieldKey,pks);
    }

    @SdkInternal
    public void updateValue(Map<String, List<Object>> map) {
        ListRowEditor rowEditor = new ListRowEditor(this);
        rowEditor.updateValue(map);


    }

    /*
     * 无字段权限确认框关闭后，刷新列表
     */
    @Override
    @SdkInternal
    public void confirmCallBack(MessageBoxClosedEvent e) {
        // Only the "noFieldRule" confirmation refreshes the list.
        if (e.getCallBackId().equals("noFieldRule")) {
            this.refresh();
        }

    }

    /*
     * 获取常用数据
     */
    @SdkInternal
    public void getFeqData(List<List<?>> myFrequent) {
        ListFeqData newlist = new ListFeqData(this);
        newlist.getFeqData(myFrequent);
    }

    private void removeSeqColums(List<Map<String, Object>> listColumns) {
        Iterator<Map<String, Object>> iterator = listColumns.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            // Only the first "fseq" entry is removed. Entries without a key are treated as an
            // empty key.
            String key = map.get("k") == null ? "" : (String)map.get("k");
            if ("fseq".equals(key)) {
                iterator.remove();
                break;
            }
        }
    }

    /*
     * 审批人列取创建人属性的显示字段，其余列直接返回原字段名
     */
    private String getCreaterFieldName(MainEntityType mainEntityType, String fieldName) {
        Control control = getView().getControl(fieldName);
        // For approver columns the first CreaterProp of the entity gives a path of its name and
        // its display property, joined by a dot. Other columns return the field name unchanged.
        if (control instanceof ApproverListColumn) {
            DataEntityPropertyCollection properties = mainEntityType.getProperties();
            for (IDataEntityProperty property : properties) {
                if (property instanceof CreaterProp) {
                    return property.getName() + "." + ((CreaterProp)property).getDisplayProp();
                }
            }
        }
        return fieldName;
    }
}
