/*
 * Report filter panel control. It gathers the values of the filter fields and filter grids on a
 * report's filter form into a FilterInfo, checks required inputs and base-data permissions, and
 * hands a ReportQueryParam to each registered search listener. search() is the main path: right
 * check, required-field check, clearing of base-data values the user may not see, permission
 * QFilters for empty base-data fields, merging of the page's cached table-head and second-level
 * options, then a readable summary of the chosen values pushed to the client. Saved schemes are
 * JSON holding the serialized filter data entity plus each FilterGrid's condition, and
 * loadQuerySchemeData writes them back into the model. When user configuration is on,
 * renderControl trims the form's runtime layout by a per-user show/hide setting or by the default
 * hidden fields.
 */
package kd.bos.report.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.filter.BuildBaseDataPropertyQFiltersResult;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.FilterUtil;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.entity.format.TimeFormatObject;
import kd.bos.entity.list.column.DateColumnDesc;
import kd.bos.entity.list.column.DateTimeColumnDesc;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportCache;
import kd.bos.entity.report.ReportBaseDataFilterInfo;
import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportFilterDefaultField;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.report.queryds.ReportFilterFieldConfig;
import kd.bos.entity.validate.IValidatorHanlder;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.export.IExportExcelOperate;
import kd.bos.filter.FilterSchemeService;
import kd.bos.filter.FilterSchemeUIProxy;
import kd.bos.filter.SchemeCodeType;
import kd.bos.form.BindingContext;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.SingleOrgContextHelper;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.RadioEdit;
import kd.bos.form.field.TimeRangeEdit;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.inte.api.IInteService;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.svc.attach.IAttachmentEdit;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.PermissionService;
import kd.bos.report.IReportView;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.events.QueryEvent;
import kd.bos.report.events.SearchEvent;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.service.IBaseDataService;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;
import kd.bos.service.ServiceFactory;
import kd.bos.service.metadata.MetadataService;
import kd.bos.time.TimeService;
import kd.bos.util.JSONUtils;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * Acts as a container of filter controls on the report form and as a close callback for the scheme
 * sharing dialog. Instances hold per-view state such as the loaded scheme list and the registered
 * listeners, so one instance serves one report view.
 */
@SdkPublic
public class ReportFilter extends Container implements ICloseCallBack {
	/**
	 * Receives errors from the permission checks, which are logged and turned into a false or null
	 * result rather than rethrown.
	 */
	private static final Log log = LogFactory.getLog(ReportFilter.class);
    /**
     * Key of the optional entry entity whose rows hold flex-field filters; every flex path first
     * checks that the data entity type has this property before touching rows.
     */
    private static final String FLEX_FILTER_CTRL = "entryentity";
    private static final String FLEX_FIELD = "flexfield";
	/**
	 * Resource project used for every ResManager string loaded by this class.
	 */
	private static final String BOS_FORM_CORE = "bos-form-core";
	/**
	 * Client-side control method that marks a scheme as the selected one, called after save, load
	 * and default-scheme selection.
	 */
	private static final String SELECT_SCHEME = "selectScheme";
	/**
	 * Flex entry column holding either base-data values or display text, depending on the property
	 * type of the entry's value field.
	 */
	private static final String VALUE = "value";
	/**
	 * Flex entry column that, for text rows, holds the JSON of the raw primary key set;
	 * getFlexFilter rebuilds the filter from it, not from the display text.
	 */
	private static final String VALUEDESC = "valuedesc";
	private static final String REPORT_FILTER_8 = "ReportFilter_8";

	/**
	 * Builds the localized date conversion message fresh on each call, so it follows the current
	 * request's language; used when formatting a date, date-time or time value for the search
	 * summary fails.
	 */
	private static String getDateConvertError() {
        return ResManager.loadKDString("日期时间转换失败。", "ReportFilter_21", BOS_FORM_CORE);
    }

    private static final String FIELD_NAME = "fieldName";
	private static final String ITEMS = "items";
	/**
	 * Keys of the two panels whose fields are subject to the required-input check; fields placed
	 * in any other container are not checked by checkMustInput.
	 */
	private static final String REPORT_MORE_FILTER_PANEl = "reportmorefilterpanelap";
	private static final String REPORT_COMM_FILTE_RPANEL = "reportcommfilterpanelap";
	private static final String ID = "id";
    private IReportCache reportCache;

    private String title;
    /**
     * JSON array of control keys, as a string, whose values are shown in the search summary after
     * each search; empty or null turns the summary off.
     */
    private String showFilterFields;
    /**
     * Null until getSchemeList loads it or setSchemeList assigns it; once set, getSchemeList
     * returns it without asking the filter model again.
     */
    private List<FilterScheme> filterSchemes;
    /**
     * Each listener gets its own SearchEvent per search, all carrying the same ReportQueryParam
     * instance, called in registration order.
     */
    private List<SearchListener> searchListeners = new ArrayList<SearchListener>();
    private ReportFilterFieldConfig reportFilterFieldConfig = new ReportFilterFieldConfig();
    /**
     * When false, renderControl returns null, so no trimmed item layout is sent to the client and
     * every filter field is shown as designed.
     */
    private boolean userConfiguration = false;

    /**
     * Gates checkMustInput; while false, search, export and save skip the required-field check
     * entirely.
     */
    private boolean filterMustInput = false;
    /**
     * Per-field hide defaults keyed by field key in renderControl and getReportFilterConfig via
     * Collectors.toMap, so two entries with the same field key make those calls throw
     * IllegalStateException.
     */
    private List<ReportFilterDefaultField> defaultHiddenFields = new ArrayList<ReportFilterDefaultField>();

    /**
     * The property attribute annotations expose these getters as serialized control metadata, with
     * the declared default values used when the metadata omits them.
     */
    @ComplexPropertyAttribute
    public ReportFilterFieldConfig getReportFilterFieldConfig() {
        return reportFilterFieldConfig;
    }

    @SimplePropertyAttribute(name="FilterMustInput")
    @DefaultValueAttribute("false")
    public boolean isFilterMustInput() {
        return filterMustInput;
    }

    public void setFilterMustInput(boolean filterMustInput) {
        this.filterMustInput = filterMustInput;
    }

    public void setReportFilterFieldConfig(ReportFilterFieldConfig reportFilterFieldConfig) {
        this.reportFilterFieldConfig = reportFilterFieldConfig;
    }

    @SimplePropertyAttribute(name="UserConfiguration")
    @DefaultValueAttribute("false")
    public boolean isUserConfiguration() {
        return userConfiguration;
    }

    public void setUserConfiguration(boolean userConfiguration) {
        this.userConfiguration = userConfiguration;
    }

    @CollectionPropertyAttribute(name="DefaultHiddenFields", collectionItemPropertyType = ReportFilterDefaultField.class)
    public List<ReportFilterDefaultField> getDefaultHiddenFields() {
        return defaultHiddenFields;
    }

    public void setDefaultHiddenFields(List<ReportFilterDefaultField> defaultHiddenFields) {
        this.defaultHiddenFields = defaultHiddenFields;
    }

    /**
     * Listeners are appended without duplicate checks; registering the same one twice makes it run
     * twice per search.
     */
    public void addSearchListener(SearchListener l) {
		searchListeners.add(l);
	}

	/**
	 * Reads the flex rows from the current model and replaces the FilterInfo's flex items; a
	 * missing entry collection leaves the existing items untouched.
	 */
	private void setFlexFilter(FilterInfo filterInfo) {
		DynamicObjectCollection dynamicObjectCollection = getModel().getEntryEntity(FLEX_FILTER_CTRL);

        if (dynamicObjectCollection != null) {
            filterInfo.setFlexFilterItems(getFlexFilter(dynamicObjectCollection));
        }
    }

	/**
	 * Pushes the control metadata only after the base binding finishes, so the client receives the
	 * item layout that matches the bound data and the user's show/hide setting.
	 */
	@Override
	public void bindData(BindingContext bctx) {
		super.bindData(bctx);
		//控件数据绑定完成之后更新控件信息到客户端
		updateControlMeta();
	}
	
	/**
	 * Sends the control key and the client config as one updateControlMetadata action; the client
	 * applies it after the response returns.
	 */
	private void updateControlMeta(){
		 List<Object> list = new ArrayList<>();
         list.add(this.getKey());

         list.add(createClientConfig());

         this.clientViewProxy.addAction("updateControlMetadata", (List) list);
	}

	@Override
	@SdkInternal
	public Map<String, Object> createClientConfig() {
		Map<String, Object> map = new HashMap<>();
		if (this.getKey() != null) {
			map.put(ID, this.getKey().toLowerCase());
		}
		if (FilterSchemeUIProxy.isNeedShareScheme()) {
			map.put("isNeedShareScheme", true);
		}
		List<Map<String, Object>> item = renderControl(null);
		if (item != null) {
			map.put(ITEMS, item);
		}
		return map;
	}

	/**
	 * Walks the container tree and collects field keys: a date or time range contributes both its
	 * start and end keys, attachment fields add nothing, and nested containers are searched
	 * recursively into the same set.
	 */
	private void getCommonFilterKeySet(Container control, Set<String> commonFilterKeySet){
		List<Control> controls = control.getItems();
		for (Control c : controls) {
			if (c instanceof FieldEdit) {
				if (c instanceof DateRangeEdit) {
					commonFilterKeySet.add(((DateRangeEdit) c).getStartDateFieldKey());
					commonFilterKeySet.add(((DateRangeEdit) c).getEndDateFieldKey());
				} else if (c instanceof TimeRangeEdit) {
					commonFilterKeySet.add(((TimeRangeEdit) c).getStartDateFieldKey());
					commonFilterKeySet.add(((TimeRangeEdit) c).getEndDateFieldKey());
				} else if (c instanceof IAttachmentEdit) {
					// 附件字段不参与必填检查
				} else {
					commonFilterKeySet.add(c.getKey());
				}
			} else if (c instanceof Container) {
				getCommonFilterKeySet((Container)c, commonFilterKeySet);
			}
		}
	}

	/**
	 * Returns true at once when the flag is off or the panels hold no fields. Otherwise it checks
	 * every model field that sits in the common or more panel, is marked must-input and has no
	 * conditional must-input rule; each one whose validator comparator reports a missing value
	 * adds its quoted display name. Any hit shows one tip notification and returns false, which
	 * makes the caller abort.
	 */
	private boolean checkMustInput(IDataModel model){
		if (isFilterMustInput()) {
			List<Control> controlList = this.getItems();
			Set<String> commonFilterKeySet = new HashSet<>(16);
			for(Control control : controlList){
				if (StringUtils.equals(REPORT_COMM_FILTE_RPANEL, control.getKey()) || StringUtils.equals(REPORT_MORE_FILTER_PANEl, control.getKey())) {
					getCommonFilterKeySet((Container)control,commonFilterKeySet);
				}
			}
			if (!CollectionUtils.isEmpty(commonFilterKeySet)) {
				StringBuilder sb = new StringBuilder();
				Map<String, IDataEntityProperty> dataEntityPropertyMap = model.getDataEntityType().getFields();
				//检查必填字段是否为空
				for (Map.Entry<String, IDataEntityProperty> entry : dataEntityPropertyMap.entrySet()) {
					// Fields carrying a must-input condition are skipped here because their
					// requirement depends on that condition rather than on a flat must-input flag.
					if ((entry.getValue() instanceof FieldProp && ((FieldProp)entry.getValue()).getMustInputCondition() != null)
							|| !commonFilterKeySet.contains(entry.getKey()) || !isMustInput(entry.getValue())) {
						continue;
					}
					Object obj = model.getValue(entry.getKey());
					// A base-data value is compared by its id, so a loaded object whose id is
					// empty still counts as missing.
					if (entry.getValue() instanceof BasedataProp && obj instanceof DynamicObject) {
						obj = ((DynamicObject)obj).get("id");
					}
					// Only properties that implement the validator interface are checked; a
					// must-input property without a comparator is never reported.
					if (entry.getValue() instanceof IValidatorHanlder) {
						if( ((IValidatorHanlder)entry.getValue()).getValueComparator().compareValue(obj)) {
							sb.append("“").append(entry.getValue().getDisplayName().toString()).append("”").append("、");
						}
					}
				}
				if(sb.length() > 0){
					// Names are joined with a trailing separator that deleteCharAt removes; for
					// two missing fields A and B the buffer "“A”、“B”、" becomes "“A”、“B”".
					this.getView().showTipNotification(String.format(ResManager.loadKDString("请按要求填写%s。","ReportFilter_20", BOS_FORM_CORE),sb.deleteCharAt(sb.length() - 1)));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes the entry through the log service fetched on each call.
	 */
	private void addLog(AppLogInfo logInfo) {
		ILogService logService = ServiceFactory.getService(ILogService.class);
		logService.addLog(logInfo);
	}
	
	/**
	 * Runs one query: right check, required check, validation of chosen base data, building the
	 * ReportQueryParam, then the listeners and the summary update. Every early return stops before
	 * any listener runs, so no query is issued.
	 */
	@SdkInternal
	public void search() {
        // 检测权限
        if (!this.hasRight()) {
            // Without the query right the user sees an error naming the form's caption, an app log
            // with status "0" records the denied search, and the method stops.
            String msg = ResManager.loadResFormat("无“%1”的“查询”权限，请联系管理员。", "FormOperate_13", "bos-form-core", new Object[] { FormMetadataCache.getFormConfig(getView().getEntityId()).getCaption().toString()});
            this.getView().showErrorNotification(msg);
			AppLogInfo appLogInfo = new AppLogInfo();
			appLogInfo.setOpName("search");
			appLogInfo.setModifyBillNo("No_Query_Permission,Report_EntityId:"+getView().getEntityId());
			appLogInfo.setStatus("0");
			addLog(appLogInfo);
            return;
        }

		IFormView filerView = this.getView();
		IDataModel model =filerView.getModel();
		// checkMustInput shows its own notification, so a false result only needs an early return
		// here.
		boolean isMustInput = checkMustInput(model);
		if(!isMustInput){
			return;
		}

		// Reuses the page's cached query param so table-head filters and second-level options from
		// the last query are carried into this one; a fresh param is used when the page has none
		// yet.
		ReportQueryParam reportParam = ReportCacheManager.getInstance().getCache().getReportQueryParam(filerView.getPageId());
		if(reportParam == null){
			reportParam = new ReportQueryParam();
		}
		FilterInfo filterInfo = this.toFilterInfo();
		// Flex rows are added only when the entity type declares the flex entry.
		EntryProp entryProp = (EntryProp)model.getDataEntityType().getProperty(FLEX_FILTER_CTRL);
        if (entryProp != null) {
            setFlexFilter(filterInfo);
        }
		
		// Collects the filter keys of every FieldEdit in the control tree; only properties in this
		// set are validated below.
		Set<String> keySet = new HashSet<String>();
		initFilterFieldKeySet(keySet, this);
	    
        MainEntityType type = model.getDataEntityType();
        DataEntityPropertyCollection props = model.getDataEntityType().getProperties();
        List<String> illegalFiled = new ArrayList<>(5);
        // Clearing of illegal values is done between beginInit and endInit; each property in the
        // key set has its current value checked against the user's base-data permissions.
        model.beginInit();
        for (IDataEntityProperty prop : type.getProperties()) {
            if (keySet.contains(prop.getName()) && props.containsKey(prop.getName())) {
                Object val = model.getValue(prop.getName());
                // The model's own data entity is passed as context so the org and dimension values
                // the user picked drive the permission lookup.
                if (!isLegalData(prop, val, this.getModel().getDataEntity())) {
                    model.setValue(prop.getName(), null);
                    illegalFiled.add(String.format("【%s】", prop.getDisplayName().toString()));
                }
            }
        }
		model.endInit();
        // When any value was cleared, the user is told which fields, listed as 【name】 joined by 、,
        // the control is refreshed and the search stops, so the query only runs once the user
        // searches again with the cleaned values.
        if (!CollectionUtils.isEmpty(illegalFiled)) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("过滤字段%s存在无权选项，已自动清除。", "ReportFilter_14", BOS_FORM_CORE), String.join("、", illegalFiled)));
            this.getView().updateView(this.getKey());
            return;
        }
        // Adds permission filters for base-data filter fields left empty, so an empty choice still
        // limits the query to data the user may see.
        setDefaultQFilters(type, keySet, filterInfo);
		//添加表头过虑的条件
		if(!reportParam.getFilter().getTableHeadFilterItems().isEmpty()){
			filterInfo.setTableHeadFilterItems(reportParam.getFilter().getTableHeadFilterItems());
		}
		// Table-head items are copied only when the cached filter has any, and second-level filter
		// options come from the cached filter before it is replaced by the new FilterInfo.
		filterInfo.copyCol2ndFilterOption(reportParam.getFilter());
        reportParam.setReportFilterFieldConfig(getReportFilterFieldConfig());
		reportParam.setFilter(filterInfo);

        //直接导出时清除列表的二次过滤选项，此标识只进行单次起作用
        if(this.getView().getPageCache().get("DirectExportExcel") != null){
            // The DirectExportExcel flag is set only by exportExcelNoQuery; the report list's
            // second-level filter option is dropped for that one export.
            reportParam.getFilter().setCol2ndFilterOption("reportlistap",null);
        }

        // Listeners run before the summary is updated, so a listener that throws leaves the old
        // summary on screen.
        for (SearchListener l : searchListeners) {
			SearchEvent evt = new SearchEvent(this);
			evt.setRepotParam(reportParam);
			l.search(evt);
		}

		// Builds the summary from the same model values the query used.
		this.updateSearchCondition(filerView, model, filterInfo);
	}
	/**
	 * Runs a search and then exports without showing results. Asynchronous query views are refused
	 * with a KDBizException. The page flag lets search drop the list's second-level filter; the
	 * finally block removes it on every exit, including early returns and exceptions, so later
	 * searches are unaffected. Export only happens when the view implements IExportExcelOperate.
	 */
	@SdkInternal
    public void exportExcelNoQuery() {
	    try {
            if (((IReportView) getView()).isAsynQuery()) {
                throw new KDBizException(ResManager.loadKDString("异步查询暂不支持此功能。", "ReportFilter_22", BOS_FORM_CORE));
            }
            boolean isMustInput = checkMustInput(this.getModel());
            if (!isMustInput) {
                return;
            }
            this.getView().getPageCache().put("DirectExportExcel", "exportExcelNoQuery");//标记为直接导出，单次导出后必须清除，避免影响其余场景
            this.search();
            if ((this.getView() instanceof IExportExcelOperate)) {
                ((IExportExcelOperate) this.getView()).exportExcel();
            }
        }finally {
	        getView().getPageCache().remove("DirectExportExcel");
        }
    }

    /**
     * Builds a query param from the current filter values without the right check, required check,
     * permission clearing or flex rows. The tree flag is read from the page cache, and a missing
     * entry parses to false.
     */
    public ReportQueryParam getReportQueryParam(){
        ReportQueryParam reportParam = ReportCacheManager.getInstance().getCache().getReportQueryParam(getView().getPageId());
        if(reportParam == null){
            reportParam = new ReportQueryParam();
        }
        FilterInfo filterInfo = this.toFilterInfo();
        reportParam.setReportFilterFieldConfig(getReportFilterFieldConfig());
        reportParam.setFilter(filterInfo);
        reportParam.setTreeReportList(Boolean.parseBoolean(getView().getPageCache().get("isTreeReportList")));
        return reportParam;
    }

    /**
     * A custom param isHasRight set to true skips the permission service. Otherwise the current
     * user id, which must parse as a long, is checked against the check-right app, the form's
     * entity id and the fixed permission item.
     */
    private boolean hasRight() {
        Boolean hasRight = (Boolean) this.getView().getFormShowParameter().getCustomParam("isHasRight");
        if (null != hasRight && hasRight) {
            return true;
        }

        long userId = Long.parseLong(RequestContext.get().getUserId());
        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
        return permissionService.checkPermission(userId, this.getView().getFormShowParameter().getCheckRightAppId(), this.getView().getEntityId(), "47150e89000000ac");
    }

    /**
     * Replaces the cached list that getSchemeList and initFilterScheme use.
     */
    @SdkInternal
    public void setSchemeList(List<FilterScheme> filterSchemes) {
        this.filterSchemes = filterSchemes;
    }
    
    @SdkInternal
	public void setDefaultScheme(String schemeId, boolean isDefault) {
    	FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		filterSchemeUIProxy.setDefaultScheme(schemeId, isDefault);
	}

	/**
	 * A new proxy is built on each call over a fresh filter model, with the entity id passed both
	 * as form id and as the last argument.
	 */
	private FilterSchemeUIProxy createFilterSchemeUIProxy() {
		return new FilterSchemeUIProxy(this.view, this.getFilterModel(), this.getView().getEntityId(), this.getKey(), new HashMap<>(), getView().getEntityId());
	}

	/**
	 * Saving requires the same required inputs as a search. The client's "name" is copied into
	 * "schemeName" and the String map is widened to Object so the callback can add the scheme
	 * JSON. One callback selects the saved scheme on the client by its id; the other fills the
	 * "scheme" entry.
	 */
	@SdkInternal
    public void saveScheme(Map<String, String> param) {
        IFormView filerView = this.getView();
        IDataModel model =filerView.getModel();
        boolean isMustInput = checkMustInput(model);
        if(!isMustInput){
            return;
        }
        param.put("schemeName", param.get("name"));
        Map<String, Object> filterSchemeMap = new HashMap<>(16);
        filterSchemeMap.putAll(param);
        FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
        filterSchemeUIProxy.saveScheme(filterSchemeMap,
				t -> clientViewProxy.invokeControlMethod(getKey(), SELECT_SCHEME, new Object[] { t.getSchemeId() }),
				t -> verifyAndPutSchemeToMap(filterSchemeMap));

    }
    
    /**
     * Builds the filter the way search does, including flex rows and plugin-supplied extra
     * entries, and lets the plugin veto it. When the plugin cancels, no "scheme" entry is added to
     * the map.
     */
    private void verifyAndPutSchemeToMap(Map<String, Object> param) {
		DynamicObject filterObj = this.getView().getModel().getDataEntity();
		ReportQueryParam repotParam = new ReportQueryParam();
		FilterInfo filterInfo = this.toFilterInfo();
		EntryProp entryProp = (EntryProp)this.getModel().getDataEntityType().getProperty(FLEX_FILTER_CTRL);
		if (entryProp != null) {
			setFlexFilter(filterInfo);
		}
		//扩展方法
		setOtherEntryFilter(filterInfo);
		repotParam.setFilter(filterInfo);
		if (verifyScheme(repotParam)) {
			param.put("scheme", toJson(filterObj));
		}
	}

    /**
     * Plugin hook that adds filter entries this control does not collect itself; nothing happens
     * when the view has no report plugin proxy.
     */
    private void setOtherEntryFilter(FilterInfo filterInfo) {
		ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
		if (pluginProxy != null) {
			pluginProxy.fireSetOtherEntryFilter(filterInfo);
		}
	}

	/**
	 * Counterpart of setOtherEntryFilter, letting the plugin restore those extra entries from a
	 * loaded scheme.
	 */
	private void loadOtherEntryFilter(DynamicObject scheme) {
		ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
		if (pluginProxy != null) {
			pluginProxy.fireLoadOtherEntryFilter(scheme);
		}
	}

    /**
     * Loads a saved scheme by id into the model. Converting the scheme also restores every
     * FilterGrid condition, and flex rows are read from the scheme object, not from the current
     * model. The client is told which scheme is selected only after the values are loaded.
     */
    @SdkInternal
    public void loadScheme(String id) {
        IFilterModel filterModel = this.getFilterModel();
        FilterScheme filterScheme=filterModel.load(id);
		FilterSchemeUIProxy.checkFilterSchemeNull(filterScheme);
		DynamicObject scheme = toDynamicObject(filterScheme);
		FilterInfo filter = new FilterInfo();
		EntryProp entryProp = (EntryProp) this.getModel().getDataEntityType().getProperty(FLEX_FILTER_CTRL);
		if (entryProp != null) {
			DynamicObjectCollection dynamicObjectCollection = scheme.getDynamicObjectCollection(FLEX_FILTER_CTRL);
			if (dynamicObjectCollection != null) {
				filter.setFlexFilterItems(getFlexFilter(dynamicObjectCollection));
			}
		}
		loadQuerySchemeData(scheme, filter);
		IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
		clientViewProxy.preInvokeControlMethod(this.getKey(), SELECT_SCHEME, new Object[] { id });
    }
    
    
    @SdkInternal
    public void deleteScheme(String id) {
    	FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		filterSchemeUIProxy.deleteScheme(id);
    }

    @SdkInternal
    public void shareScheme(String schemeId) {
		FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		filterSchemeUIProxy.shareScheme(schemeId);
    }
    
    @SdkInternal
	public void updateShareScheme(String schemeId) {
		FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		filterSchemeUIProxy.updateShareScheme(schemeId);
	}

    /**
     * Expects action ids of the form "shareScheme$<schemeId>"; after the sharing dialog closes the
     * refreshed scheme is sent to the client as a JSON scheme map. An id starting with shareScheme
     * but lacking the "$" part makes the index 1 lookup throw.
     */
    @SdkInternal
	public void closedCallBack(ClosedCallBackEvent e) {
    	String[] actionIds = e.getActionId().split("\\$");
		if ("shareScheme".equals(actionIds[0])){
			FilterScheme filterScheme = getFilterModel().getScheme(actionIds[1]);
			FilterSchemeUIProxy.checkFilterSchemeNull(filterScheme);
			clientViewProxy.invokeControlMethod(this.getKey(), "updateScheme", new Object[] { FilterSchemeService.createSchemeMap(filterScheme, true, SchemeCodeType.JSON) });
		}
	}

    /**
     * Copies scheme values into the model for properties that are both filter keys and present on
     * the scheme's type, clearing any the user has no right to. Item class properties are held
     * back for a second pass. Afterwards the whole view is refreshed, the plugin is notified, flex
     * rows are rebuilt from the FilterInfo and extra entries are restored.
     */
    @SdkInternal
	public void loadQuerySchemeData(DynamicObject scheme,FilterInfo filterInfo) {
        Set<String> keySet = new HashSet<String>();
		initFilterFieldKeySet(keySet, this);

        IDataModel model =this.getModel();
        MainEntityType type = model.getDataEntityType();
        model.beginInit();
        // Presence is checked against the scheme's own type, so a property added to the form after
        // the scheme was saved keeps its current model value.
        DataEntityPropertyCollection props = scheme.getDynamicObjectType().getProperties();
        List<String> illegalFiled = new ArrayList<>(5);

        List<IDataEntityProperty> propertyList = new ArrayList<>(type.getProperties().size());
        //将itemclassProp放到最后设值
        for(IDataEntityProperty prop:type.getProperties()){
            if(prop instanceof ItemClassProp){
                propertyList.add(prop);
                continue;
            }
            setModelValue(prop, keySet, scheme, props, model, illegalFiled);
        }
        // Second pass over the held-back item class properties, with the same legality check as
        // the first.
        for(IDataEntityProperty prop:propertyList){
            setModelValue(prop, keySet, scheme, props, model, illegalFiled);
        }

        model.endInit();
        if (!CollectionUtils.isEmpty(illegalFiled)) {
            this.getView().showTipNotification(String.format(ResManager.loadKDString("过滤字段%s存在无权选项，已自动清除。", "ReportFilter_14", BOS_FORM_CORE), String.join("、", illegalFiled)));
        }
        // The notification about cleared fields is shown, but unlike search the load continues and
        // the view is refreshed.
        this.getView().updateView();

		ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
		if (pluginProxy != null) {
			pluginProxy.fireAfterSetModelValue(scheme);
		}
		
		// Receives null from initDefaultQueryScheme when the scheme had no flex items, which
		// leaves the current flex rows as they are.
		loadFlexFilter(filterInfo, type, model);
		
		//还原其他过滤条件
		loadOtherEntryFilter(scheme);
	}

	/**
	 * An illegal value is cleared both in the scheme object and in the model, so a later
	 * serialization of that scheme object does not carry it.
	 */
	private void setModelValue(IDataEntityProperty prop,Set<String> keySet,
			DynamicObject scheme,DataEntityPropertyCollection props,IDataModel model,List<String> illegalFiled)
		{
            if (keySet.contains(prop.getName()) && props.containsKey(prop.getName())) {
                Object val = scheme.get(prop.getName());
                if (isLegalData(prop, val, scheme)) {
                    model.setValue(prop.getName(), val);
                } else {
                    scheme.set(prop.getName(), null);
                    model.setValue(prop.getName(), null);
                    illegalFiled.add(String.format("【%s】", prop.getDisplayName().toString()));
                }
            }
	}

	/**
	 * Rebuilds the flex entry from the FilterInfo's flex items. All existing rows are deleted
	 * first, then each item whose field name matches a cached flex type record gets a new row;
	 * items with an empty name or no match are skipped. Only the first matching record is used.
	 */
	private void loadFlexFilter(FilterInfo filterInfo, MainEntityType entityType, IDataModel model) {
		if (filterInfo == null) {
			return;
		}
		List<FilterItemInfo> flexFilter = filterInfo.getFlexFilterItems();
		EntryProp entryProp = (EntryProp)entityType.getProperty(FLEX_FILTER_CTRL);
		if (entryProp != null) {
			// Deleting before the loop means an item list that yields no rows leaves the entry
			// empty.
			model.deleteEntryData(FLEX_FILTER_CTRL);
			for (FilterItemInfo item : flexFilter) {
				String flex = item.getPropName();
				if (kd.bos.util.StringUtils.isEmpty(flex)) {
					continue;
				}
				// Looks up the flex type record by its flexfield through the business data cache.
				Map<Object, DynamicObject> asstTypes = BusinessDataReader.loadFromCache("bd_asstacttype", new QFilter("flexfield", "=", flex).toArray());
                DynamicObject asstType = (asstTypes != null && !asstTypes.isEmpty()) ? asstTypes.entrySet().iterator().next().getValue() : null;
				if (asstType == null) {
					continue;
				}
				String entityNumber = null;
				String valueType = asstType.getString("valuetype");
				// The value type picks the entity that holds values: "2" uses the assistant data
				// detail entity, "1" uses the id of the record's value source, and any other type
				// leaves the entity number null.
				if ("2".equals(valueType)) {
					entityNumber = "bos_assistantdata_detail";
				}else if ("1".equals(valueType)) {
					DynamicObject valueSource = asstType.getDynamicObject("valuesource");
					if (valueSource == null) {
						continue;
					}
					entityNumber = valueSource.getString("id");
				}
				// The row and its field name are set before the value type is examined, so a
				// base-data row with no entity number keeps its field name but no value.
				int rowIndex = model.createNewEntryRow(FLEX_FILTER_CTRL);
				model.setValue("fieldname", asstType.getPkValue(), rowIndex);
				DynamicProperty value = entryProp.getDynamicCollectionItemPropertyType().getProperty(VALUE);
				// For a multi base-data value column, the property and its fbasedataid item
				// property are pointed at the resolved entity before the primary keys are set, so
				// the keys resolve against that entity.
				if (value instanceof MulBasedataProp) {
					if (entityNumber == null) {
						continue;
					}
					MulBasedataProp prop = (MulBasedataProp) entryProp.getDynamicCollectionItemPropertyType()
							.getProperty(VALUE);
					prop.setBaseEntityId(entityNumber);
					BasedataProp baseProp = (BasedataProp) prop.getItemType().getProperties().get("fbasedataid");
					baseProp.setBaseEntityId(entityNumber);
					baseProp.setComplexType(EntityMetadataCache.getDataEntityType(entityNumber));
					if(item.getValue() instanceof  Set){
						Set<?> pkSet = (Set<?>)item.getValue();
						model.setValue(VALUE, pkSet.toArray(new Object[0]), rowIndex);
					}
				}else if (value instanceof TextProp) {
					// For a text value column, valuedesc keeps the JSON of the raw key set and
					// value shows the readable text. Unless the value type is "3", the keys are
					// swapped for names read from the value entity by id, in query order.
					if(item.getValue() instanceof  Set){
						Set<?> pkSet = (Set<?>)item.getValue();
						if(pkSet != null && !pkSet.isEmpty()){
							String json = SerializationUtils.toJsonString(pkSet);
							if (!"3".equals(valueType)) {
								Set<String> list = new LinkedHashSet<>();
								ORM orm = ORM.create();
								try (DataSet set = orm.queryDataSet("get_assist_name", entityNumber, "name",
										new QFilter("id", "in", pkSet).toArray(), null)) {
									while (set.hasNext()) {
										list.add(set.next().getString(0));
									}
								}
								pkSet = list;
							}
							 // Turns the set's string form into a semicolon list: [A, B] prints as
							 // "[A, B]", brackets are removed to give "A, B", and the comma
							 // becomes a semicolon, giving "A; B".
							 String str = pkSet.toString().replace("[", "").replace("]", "")
							 .replace(",", ";");
							 model.setValue(VALUE, str, rowIndex);
							 model.setValue(VALUEDESC, json, rowIndex);
						}else{
		                    // An empty key set clears the text and its JSON description.
		                    model.setValue(VALUE, "", rowIndex);
		                    model.setValue(VALUEDESC, null, rowIndex);
						}
					}
				}
			}
		}
	}

    /**
     * Loads the scheme list to the client first, even when no query param is given. The param's
     * filter items are then turned into a data entity and loaded like a saved scheme.
     */
    @SdkInternal
	public void loadQuerySchemeData(ReportQueryParam queryParam) {
        initFilterScheme();
        if (queryParam == null) {
            return;
        }
        FilterInfo filterInfo = queryParam.getFilter();
        DynamicObject scheme = toDynamicObject(filterInfo);
        loadQuerySchemeData(scheme, filterInfo);
	}

	/**
	 * With a default scheme, its values are loaded and, when the view was opened without a cached
	 * query param, a search runs at once. Without one, a link query or no default scheme alike,
	 * the plugin can fill an initial query param, whose filter is loaded only when it has filter
	 * items; no search runs on that path.
	 */
	public void initDefaultQueryScheme() {
		FilterScheme defaultScheme = initFilterScheme();
		if(defaultScheme != null){
			DynamicObject scheme = toDynamicObject(defaultScheme);
			FilterInfo filter = new FilterInfo();
			EntryProp entryProp = (EntryProp) this.getModel().getDataEntityType().getProperty(FLEX_FILTER_CTRL);
			if (entryProp != null) {
				DynamicObjectCollection dynamicObjectCollection = scheme.getDynamicObjectCollection(FLEX_FILTER_CTRL);
				if (dynamicObjectCollection != null) {
					filter.setFlexFilterItems(getFlexFilter(dynamicObjectCollection));
				}
			}
			// An empty flex list becomes a null filter so loadFlexFilter keeps the current flex
			// rows.
			if (filter.getFlexFilterItems().isEmpty()) {
				filter = null;
			}
			loadQuerySchemeData(scheme, filter);
			FormShowParameter shwoParam = this.getView().getFormShowParameter();
			if(shwoParam instanceof ReportShowParameter){
				ReportShowParameter rptShowParam = (ReportShowParameter)shwoParam;
				//初始化查询时，有可能已经有了查询缓存，就不需要再查询一次了
				if(rptShowParam.getReportQueryParam() == null){
					// Runs the default search only when the show parameter carries no query param,
					// since an existing one means results are already available.
					search();
				}
			}
		}else{
			// The filter passed to the plugin starts empty and may be replaced or filled by the
			// plugin.
			ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
			ReportQueryParam queryParam = new ReportQueryParam();
			FilterInfo filter = new FilterInfo();
			queryParam.setFilter(filter);
			if(pluginProxy != null){
				pluginProxy.fireInitDefaultQueryParam(queryParam);
			}
			
			if(queryParam.getFilter() != null && !queryParam.getFilter().getFilterItems().isEmpty()){
				loadQuerySchemeData(toDynamicObject(queryParam.getFilter()), queryParam.getFilter());
			}
		}
	}

	/**
	 * Gathers the filter keys of every FieldEdit, searching nested containers recursively; it does
	 * not skip entry grids, unlike findFilterField.
	 */
	private void initFilterFieldKeySet(Set<String> keySet, Container container) {
		for (Control control : container.getItems()) {
			if (control instanceof FieldEdit) {
				keySet.addAll(((FieldEdit) control).getFilterKeys());
			} else if (control instanceof Container) {
				initFilterFieldKeySet(keySet, (Container) control);
			}
		}
	}
	
	/**
	 * Produces the scheme JSON: custfilters holds the serialized filter entity and commfilters
	 * maps each FilterGrid key to its condition JSON. toDynamicObject(FilterScheme) reads back
	 * exactly these two keys.
	 */
	private String toJson(DynamicObject filterObj){
		DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(filterObj.getDynamicObjectType());
		DcJsonSerializer jser = new DcJsonSerializer(binder);
		// Full locale values and non-database properties are included, so multilingual text and
		// form-only fields survive a save and load.
		jser.setIsLocaleValueFull(true);
		binder.setOnlyDbProperty(false);
		String custFilter = jser.serializeToString(filterObj, null);

		Map<String, Object> param = new HashMap<>();
		param.put("custfilters", custFilter);
		Map<String, String> commfilters = getFilterConditions();
		param.put("commfilters", commfilters);

		return SerializationUtils.toJsonString(param);
	}
	
	/**
	 * Rebuilds the filter entity from a saved scheme using the scheme's form id as the entity
	 * type. Base-data references are loaded so values come back as full objects. Restoring the
	 * FilterGrid conditions is a side effect, so the scheme JSON must contain a commfilters map.
	 */
	private DynamicObject toDynamicObject(FilterScheme filterScheme){
		String entityId = filterScheme.getFormId();
		String schemeJson = filterScheme.getScheme();
		Map<String, Object> filterMap = (Map<String, Object>) SerializationUtils.fromJsonString(schemeJson, HashMap.class);
		String custfilters = (String) filterMap.get("custfilters");
		
		DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityId);
		DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(type);
		DcJsonSerializer jser = new DcJsonSerializer(binder);
		DynamicObject scheme = (DynamicObject) jser.deserializeFromString(custfilters, null);
		
		BusinessDataReader.loadRefence(new DynamicObject[] {scheme}, type);
		
		Map<String, String> commfilters = (Map<String, String>) filterMap.get("commfilters");
		loadFilterConditions(commfilters);
		
		return scheme;
	}
	
	/**
	 * Builds a new filter entity from FilterInfo items. A null FilterInfo yields an empty
	 * instance, and items whose property name is not on the type are skipped. References are
	 * loaded at the end so base-data ids become objects.
	 */
	private DynamicObject toDynamicObject(FilterInfo filterInfo){
		MainEntityType entityType = this.getModel().getDataEntityType();
		DynamicObject dynamicObj = entityType.createInstance();
		
		if(filterInfo == null){
			return dynamicObj;
		}
		
		List<FilterItemInfo> items = filterInfo.getFilterItems();
		IDataModel model = this.getModel();
		for(FilterItemInfo item : items){
			String propName = item.getPropName();
			DynamicProperty prop = entityType.getProperty(propName);
			if(prop == null){
				continue;
			}
			
			setPropValue(model,dynamicObj, item, prop);
		}
		
		BusinessDataReader.loadRefence(new DynamicObject[] {dynamicObj}, entityType);
		return dynamicObj;
	}

	/**
	 * Converts an item value to what the property stores. Multi base data accepts a single id, one
	 * object, or a collection; base data stores an id on its reference property; any other
	 * property gets the value as is. A String id for single base data must be numeric, since
	 * "1001" becomes 1001L through Long.valueOf.
	 */
	private void setPropValue(IDataModel model,DynamicObject dynamicObj,FilterItemInfo item,DynamicProperty prop) {
		Object val = item.getValue();
		if(prop instanceof MulBasedataProp){
			MulBasedataProp bdp = (MulBasedataProp)prop;
			if((val instanceof Long) || (val instanceof Integer) || (val instanceof String)){
				Object[] pks = {val};
				bdp.setFieldValue(model, dynamicObj, pks);
			}else if(val instanceof DynamicObject){
				DynamicObject obj = (DynamicObject)val;
				Object[] pks = {obj.getPkValue()};
				bdp.setFieldValue(model, dynamicObj, pks);
			}else if(val instanceof Collection){
				// Each collection element becomes one primary key at the same index; an element
				// that is neither an id nor an object leaves a null at its position.
				Collection<?> coll =(Collection<?>)val;
				Object[] pks = new Object[coll.size()];
				int i = 0;
				for(Object v : coll){
					if(v instanceof Long || (v instanceof Integer) || (v instanceof String)){
						pks[i] = v;
					}else if(v instanceof DynamicObject){
						pks[i] = ((DynamicObject) v).getPkValue();
					}
					i++;
				}
				bdp.setFieldValue(model, dynamicObj, pks);
			}
		}else if(prop instanceof BasedataProp){
			BasedataProp bdp = (BasedataProp)prop;
			if(val instanceof Long || val instanceof Integer || val instanceof String){
				bdp.getRefIdProp().setValue(dynamicObj, Long.valueOf(val.toString()));
			}else if(val instanceof DynamicObject){
				bdp.getRefIdProp().setValue(dynamicObj, ((DynamicObject)val).getPkValue());
			}		
		}else{
			prop.setValue(dynamicObj, val);
		}
	}

	/**
	 * Loads the user's own and shared schemes onto the client. For a link query it returns null so
	 * no default scheme is applied. Otherwise the default is picked from the user's own list only
	 * and selected on the client.
	 */
	private FilterScheme initFilterScheme(){
        List<FilterScheme> schemeList=this.getSchemeList();
		// 获取共享过滤方案列表
		List<FilterScheme> sharedSchemeList = getSharedSchemeList();
		FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		// Passes the cached field, which getSchemeList has just filled when it was null.
		filterSchemeUIProxy.loadSchemeList(filterSchemes, sharedSchemeList, true, SchemeCodeType.JSON);
        //联查进入时不加载默认方案
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if(formShowParameter instanceof ReportShowParameter && (((ReportShowParameter) formShowParameter).isLinkQuery())){
            return null;
        }
		FilterScheme filterScheme = FilterSchemeService.getDefaultSchemeFromAll(schemeList);
		if(filterScheme!=null){
		   clientViewProxy.invokeControlMethod(this.getKey(), SELECT_SCHEME, new Object[] { filterScheme.getId() });
		}
		return filterScheme;
	}
	
	/**
	 * Does nothing when no summary fields are configured. The single-org context for the summary
	 * fields is prepared first, then the text is built, optionally rewritten by the plugin, stored
	 * in the page cache under searchCondition and sent to the client.
	 */
	private void updateSearchCondition(IFormView filerView,IDataModel model, FilterInfo filter) {
		List<String> fields = getShowFilterFieldList();
		if(fields == null || fields.isEmpty()){
			return;
		}
		IClientViewProxy clientViewProxy = filerView.getService(IClientViewProxy.class);

	    SingleOrgContextHelper.createReportSearchConditionSingleOrgContext(fields, filerView);

		String msg = formatShowFilter(fields,model);
		String filterMsg = String.format(ResManager.loadKDString("%s", "ReportFilter_23", BOS_FORM_CORE), msg);

		ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
		if (pluginProxy != null) {
			FormatShowFilterEvent evt = new FormatShowFilterEvent(this.getKey(), filter, filterMsg);
			pluginProxy.fireFormatDisplayFilterField(evt);
			filterMsg = evt.getFormatedFilterString();
		}

		// The plugin's formatted string replaces the built text, so a plugin that returns null
		// sends null to the client.
		getView().getPageCache().put("searchCondition", filterMsg);
		clientViewProxy.preInvokeControlMethod(this.getKey(), "updateSearchCondition", new Object[]{filterMsg});
	}

	/**
	 * Turns a field value into summary text. Base data expects an Object[] whose index 1 is the
	 * display text, or an ArrayList of such arrays joined with ";". Combo values map through the
	 * item name, dates and date-times are formatted with the user's format, booleans become
	 * localized yes or no, and anything else is returned unchanged; a null value gives an empty
	 * string.
	 */
	private Object getValueDesc(Object dataEntity, Object value, IDataEntityProperty prop) {
        Object valDesc = "";
        if (value == null) {
            return valDesc;
        }
        if (prop instanceof BasedataProp || prop instanceof MulBasedataProp) { //基础资料多基础资料
            if (value instanceof java.util.ArrayList) {
                List<String> valueDescList = new ArrayList<>();
                List<Object> valArrays = (List<Object>) value;
                for (Object valueArray : valArrays) {
                    Object[] valArray = (Object[]) valueArray;
                    String newValueDesc = null;
                    // Arrays shorter than two elements, or with a null name, add no text.
                    if (valArray.length >= 2) newValueDesc = valArray[1] == null ? "" : valArray[1].toString();
                    if (kd.bos.util.StringUtils.isNotEmpty(newValueDesc)) {
                        valueDescList.add(newValueDesc);
                    }
                }
                valDesc = String.join(";", valueDescList);
            } else {
                Object[] valArray = (Object[]) value;
                if (valArray.length >= 2) valDesc = valArray[1] == null ? "" : valArray[1].toString();
            }
        } else if (prop instanceof ComboProp) {
            valDesc = ((ComboProp) prop).getItemByName(value.toString());
        } else if (prop instanceof DateProp) {
			DateProp dateProp = (DateProp) prop;

			// When the data entity is a DynamicObject the date is read from it through a column
			// description with the user's format, taking the first element when an array comes
			// back; otherwise the value itself is parsed and formatted. Any failure becomes a
			// KDBizException with the conversion message.
			try {
				DateColumnDesc colDesc = new DateColumnDesc(getKey(), dateProp, dateProp);
				colDesc.setUserFormat(getFormat());
				colDesc.setDisplayFormatString(dateProp.getDisplayFormatString());
				colDesc.setMask(dateProp.getMask());

				if (dataEntity instanceof DynamicObject) {
					Object newVal = colDesc.getValue((DynamicObject)dataEntity);
					if (newVal instanceof Object[]) {
						Object[] valArray = (Object[]) newVal;
						valDesc = valArray[0];
					} else {
						valDesc = newVal;
					}
				} else {
					valDesc = dateProp.format(dataEntity, (value instanceof Date) ? (Date)value : dateProp.parse(dataEntity, value.toString()));
				}
			} catch (Exception e) {
				throw new KDBizException(e, new ErrorCode("", ResManager.loadKDString(getDateConvertError(), REPORT_FILTER_8, BOS_FORM_CORE)));
			}
        } else if (prop instanceof DateTimeProp) {
			DateTimeProp dateTimeProp = (DateTimeProp) prop;

			try {
				DateTimeColumnDesc colDesc = new DateTimeColumnDesc(getKey(), dateTimeProp, dateTimeProp);
                colDesc.setUserFormat(getFormat());
				colDesc.setDisplayFormatString(dateTimeProp.getDisplayFormatString());
				colDesc.setMask(dateTimeProp.getMask());

				if (dataEntity instanceof DynamicObject) {
					Object newVal = colDesc.getValue((DynamicObject)dataEntity);
					if (newVal instanceof Object[]) {
						Object[] valArray = (Object[]) newVal;
						valDesc = valArray[0];
					} else {
						valDesc = newVal;
					}
				} else {
					valDesc = dateTimeProp.format(dataEntity, (value instanceof Date) ? (Date)value : dateTimeProp.parse(dataEntity, value.toString()));
				}
			} catch (Exception e) {
				throw new KDBizException(e, new ErrorCode("", ResManager.loadKDString(getDateConvertError(), REPORT_FILTER_8, BOS_FORM_CORE)));
			}
        } else if (prop instanceof TimeProp) {
			TimeProp timeProp = (TimeProp) prop;

			try {
				// Time values are read from the data entity, which must be a DynamicObject here;
				// the passed value is not used.
				valDesc = timeProp.getBasePropDisplayValue((DynamicObject)dataEntity);
			} catch (Exception e) {
				throw new KDBizException(e, new ErrorCode("", ResManager.loadKDString(getDateConvertError(), REPORT_FILTER_8, BOS_FORM_CORE)));
			}
        } else if (prop instanceof BooleanProp) {
            valDesc = Boolean.parseBoolean(value.toString()) ? ResManager.loadKDString("是", "ReportFilter_9", BOS_FORM_CORE) : ResManager.loadKDString("否", "ReportFilter_10", BOS_FORM_CORE);
        } else {
            valDesc = value;
        }
        return valDesc;
    }

    /**
     * Reads the current user's format settings; number, time and currency maps are each converted
     * through JSON into typed objects when not empty. The settings must contain all four keys,
     * since the maps are checked with isEmpty and dateFormat with toString.
     */
    private FormatObject getFormat() {
        IInteService inteService = ServiceFactory.getService(IInteService.class);
        Map<String, Object> userFormat = inteService.getUserFormat(Long.parseLong(RequestContext.get().getUserId()));
        FormatObject result = new FormatObject();
        Map<String, Object> numberFormat = (Map<String, Object>) userFormat.get("numberFormat");
        Map<String, Object> timeFormat = (Map<String, Object>) userFormat.get("timeFormat");
        Map<String, Object> currencyFormat = (Map<String, Object>) userFormat.get("currencyFormat");
        if (!numberFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(numberFormat);
            result.setNumberFormat(SerializationUtils.fromJsonString(fmt, NumberFormatObject.class));
        }
        if (!timeFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(timeFormat);
            result.setTimeFormat(SerializationUtils.fromJsonString(fmt, TimeFormatObject.class));
        }
        if (!currencyFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(currencyFormat);
            result.setCurrencyFormat(SerializationUtils.fromJsonString(fmt, CurrencyFormatObject.class));
        }
        result.setDateFormat(new DateFormatObject(userFormat.get("dateFormat").toString()));
        return result;
    }

    /**
     * Builds the summary for each configured key that resolves to a FieldEdit. Range edits produce
     * a combined "label：【begin  end】" text that already carries its label; other fields get
     * "name：" prepended. Empty descriptions are skipped and parts are joined with ";  ", for
     * example "Org：A;  Status：B".
     */
    private String formatShowFilter(List<String> fields,IDataModel model) {
		StringBuilder msg = new StringBuilder();
		BindingContext bindingContext = new BindingContext(model.getDataEntity());
		for(String field : fields){
			Object valDesc = null;
			FieldEdit fieldEdit = (FieldEdit)this.getView().getControl(field);
			if (fieldEdit == null) {
			    continue;
			}
			Object value =  fieldEdit.getBindingValue(bindingContext);
			String displayName = "";
			if(fieldEdit instanceof DateRangeEdit) {
			    DateRangeEdit dateRangeEdit = (DateRangeEdit) fieldEdit;
                valDesc = getDateFormatShowFilterMsg(bindingContext.getDataEntity(), value, dateRangeEdit.getStartDateFieldKey(), dateRangeEdit.getEndDateFieldKey());
            } else if (fieldEdit instanceof TimeRangeEdit) {
                TimeRangeEdit timeRangeEdit = (TimeRangeEdit) fieldEdit;
                valDesc = getDateFormatShowFilterMsg(bindingContext.getDataEntity(), value, timeRangeEdit.getStartDateFieldKey(), timeRangeEdit.getEndDateFieldKey());
			} else {
				// Copies the edit's display format and mask onto its property so the date-time
				// text matches what the field shows.
				if (fieldEdit instanceof DateTimeEdit) {
					DateTimeProp property = (DateTimeProp)fieldEdit.getProperty();
					property.setDisplayFormatString(((DateTimeEdit)fieldEdit).getDisplayFormatString());
					property.setMask(((DateTimeEdit)fieldEdit).getMask());
				}
				valDesc = getValueDesc(bindingContext.getDataEntity(), value, fieldEdit.getProperty());
				String propDisplayName = ((DynamicProperty)fieldEdit.getProperty()).getDisplayName().toString();
				displayName = String.format(ResManager.loadKDString("%s：", "ReportFilter_15", BOS_FORM_CORE), propDisplayName);
			}

			if(valDesc != null && kd.bos.util.StringUtils.isNotEmpty(valDesc.toString())){
				if(msg.length() > 0){
					msg.append(";  ");
				}
				msg.append(displayName).append(valDesc);
			}
		}		
		return msg.toString();
	}

    /**
     * The same bound value is passed for both ends; for date and date-time properties with a
     * DynamicObject entity the text is read from the entity through each end's own property, so
     * the ends differ. The message appears only when both ends have text, labelled with the start
     * property's name minus its localized start suffix.
     */
    private Object getDateFormatShowFilterMsg(Object dataEntity, Object value, String startDateFieldKey, String endDateFieldKey) {
        String msg = "";
        IDataEntityProperty beginProp = this.view.getService(IDataModel.class).getProperty(startDateFieldKey);
        Object beginDesc = getValueDesc(dataEntity, value, beginProp);
        IDataEntityProperty endProp = this.view.getService(IDataModel.class).getProperty(endDateFieldKey);
        Object endDesc = getValueDesc(dataEntity, value, endProp);
        if (beginDesc != null && kd.bos.util.StringUtils.isNotEmpty(beginDesc.toString()) && endDesc != null && kd.bos.util.StringUtils.isNotEmpty(endDesc.toString())) {
            String beginStr = new LocaleString(ResManager.loadKDString(".开始", "DateRangeField_0", "bos-metadata")).getLocaleValue();
            String str = ((DynamicProperty) beginProp).getDisplayName().getLocaleValue().replace(beginStr, "");
            msg = String.format(ResManager.loadKDString("%1$s：【%2$s  %3$s】", "ReportFilter_16", BOS_FORM_CORE), str, beginDesc, endDesc);
        }
        return msg;
	}

	/**
	 * Returns null for an empty setting; a string that is not a JSON array of strings becomes a
	 * KDException with the system error code.
	 */
	private List<String> getShowFilterFieldList() {
		try {
			if(kd.bos.util.StringUtils.isEmpty(showFilterFields)){
				return null;
			}
			return (List<String>)JSONUtils.cast(this.showFilterFields,ArrayList.class,String.class);
		} catch (Exception ex) {
			throw new KDException(ex, BosErrorCode.systemError);
		}
	}

    /**
     * 验证查询方案
     *
     * @return 插件未取消时返回true
     */
    private boolean verifyScheme(ReportQueryParam repotParam) {
        // Returns true when the view has no report plugin proxy, so saving is only vetoed by a
        // plugin that cancels the query event.
        ReportViewPluginProxy pluginProxy = getReportViewPluginProxy();
        if (pluginProxy != null) {
            QueryEvent queryEvt = new QueryEvent();
            queryEvt.setQueryParam(repotParam);
            pluginProxy.fireVerifyQuery(queryEvt);

            if (queryEvt.isCancel()) {
                return false;
            }
        }
        return true;
	}

    private ReportViewPluginProxy getReportViewPluginProxy() {
        FormViewPluginProxy pluginProxy = this.getView().getService(FormViewPluginProxy.class);
        if (pluginProxy instanceof ReportViewPluginProxy) {
            return (ReportViewPluginProxy) pluginProxy;
        }

        return null;
    }
    
    
	/**
	 * Loads the user's own schemes once per control instance; later calls return the cached list
	 * until setSchemeList replaces it.
	 */
	@SdkInternal
	protected List<FilterScheme> getSchemeList() {
		if (filterSchemes == null) {
			IFilterModel filterModel = this.getFilterModel();
			filterModel.setFormId(this.getView().getEntityId());
			filterSchemes = filterModel.getSchemeList();
		}
		return filterSchemes;
	}

	/**
	 * Shared schemes are not cached and are fetched from a fresh filter model on each call.
	 */
	private List<FilterScheme> getSharedSchemeList() {
		// 获取共享过滤方案列表
		IFilterModel filterModel = this.getFilterModel();
		filterModel.setFormId(this.getView().getEntityId());
		return filterModel.getSharedSchemeList();
	}

	/**
	 * Turns flex entry rows into "in" filter items, one per row with a field name; rows without
	 * one are skipped. Text rows take their key set from the valuedesc JSON, so a row with no
	 * description gives an empty set. Other rows collect keys from a multi collection, a single
	 * object or a raw value.
	 */
	private List<FilterItemInfo> getFlexFilter(DynamicObjectCollection dynamicObjectCollection) {
        List<FilterItemInfo> filterItemInfos = new ArrayList<>();
        if (dynamicObjectCollection != null) {
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                DynamicObject assisType = dynamicObject.getDynamicObject("fieldname");
                if (assisType == null) {
                    continue;
                }
                String flexfield = assisType.getString(FLEX_FIELD);
                IDataEntityProperty valueType = dynamicObject.getDataEntityType().getProperties().get(VALUE);
                if (valueType instanceof TextProp) {
                	Set<Object> val = new HashSet<>();
                	String valueDesc = dynamicObject.getString(VALUEDESC);
                	if(!kd.bos.util.StringUtils.isEmpty(valueDesc)){
                		val = (Set<Object>) SerializationUtils.fromJsonString(valueDesc, Set.class);
                	}
                	FilterItemInfo filterItemInfo = getFlexFilterItemInfo(flexfield,val, dynamicObject);
                	filterItemInfos.add(filterItemInfo);
                    continue;
                }
                Object val = dynamicObject.get(VALUE);
                Set<Object> pkSet = new HashSet<>();
                if (val instanceof DynamicObjectCollection) {
                    for (DynamicObject obj : (DynamicObjectCollection) val) {
                        pkSet.add(obj.get("fbasedataid_id"));
                    }
                } else if (val instanceof DynamicObject) {
                    pkSet.add(((DynamicObject) val).getPkValue());
                } else if (val != null) {
                    pkSet.add(val);
                }
                FilterItemInfo filterItemInfo = getFlexFilterItemInfo(flexfield,pkSet, dynamicObject);
                filterItemInfos.add(filterItemInfo);
            }
        }
        return filterItemInfos;
    }

	/**
	 * 获取弹性域分录行的过滤条件
	 * @param fieldName 弹性域字段
	 * @param pkSet 过滤值集合
	 * @param dynamicObject 分录行
	 * @return 过滤条件
	 */
	protected FilterItemInfo getFlexFilterItemInfo(String fieldName,Set<Object> pkSet,DynamicObject dynamicObject) {
		// Subclasses can override this to build a different condition from the row; the default
		// ignores the row and uses the key set as an "in" list.
		return new FilterItemInfo(fieldName, pkSet, "in");
	}

    /**
     * Checks that every chosen base-data value is visible to the user by counting matching records
     * under the permission filters. Example: three rows in a multi field give currentCount 3, and
     * the check passes only when the filtered count with those ids is 3. Values of other types,
     * empty ids or no permission filters pass.
     */
    private boolean isLegalData(IDataEntityProperty prop, Object value,DynamicObject scheme) {
        try(EntityTraceSpan span = EntityTracer.create("reportFilter", "isLegalData")) {
            span.addTag("prop", prop.getName());
            span.addLocaleTag("value", value);
            span.addLocaleTag("scheme", scheme);
            QFilter filter = null;
            int currentCount = 0;
            DynamicObjectType dt;
            if (prop instanceof BasedataProp && value instanceof DynamicObject) {
                DynamicObject data = (DynamicObject) value;
                BasedataProp basedataProp = (BasedataProp) prop;
                currentCount = 1;
                dt = basedataProp.getComplexType(scheme);
                if (data.getPkValue() != null) {
                    filter = new QFilter(dt.getPrimaryKey().getName(), "=", data.getPkValue());
                }
            } else if (prop instanceof MulBasedataProp && value instanceof DynamicObjectCollection) {
                DynamicObjectCollection data = (DynamicObjectCollection) value;
                MulBasedataProp mulBasedataProp = (MulBasedataProp) prop;
                List<Object> pkList = new ArrayList<>(data.size());
                for (DynamicObject row : data) {
                    // currentCount counts rows while the ORM count is distinct, and a row whose id
                    // is missing is still counted.
                    pkList.add(row.get(mulBasedataProp.getRefIdProp()));
                    currentCount++;
                }
                dt = mulBasedataProp.getComplexType();
                if (!CollectionUtils.isEmpty(pkList)) {
                    filter = new QFilter(dt.getPrimaryKey().getName(), "in", pkList);
                }
            } else {
                return true;
            }
            span.addLocaleTag("idFilter", filter);
            // No id to check means nothing to validate, so the value is kept.
            if (filter == null) {
                return true;
            }

            // Non-base-data properties get null from getPermissionFilters, and those pass as
            // legal.
            List<QFilter> qFilters = getPermissionFilters(prop, scheme);
            if (qFilters == null || qFilters.size() == 0) {
                return true;
            }
            qFilters.add(filter);

            ORM orm = ORM.create();
            // Counts distinct primary keys of the base-data entity under all permission filters
            // plus the id filter.
            int count = orm.count(this.getClass().getName(), dt.getName(), dt.getPrimaryKey().getName(), qFilters.toArray(new QFilter[0]), WithDistinctable.get());
            return count == currentCount;
        } catch (Exception e) {
            // Any failure, including one rethrown from getPermissionFilters, is logged and the
            // method falls through to false, so the caller clears the value.
            log.error("ReportFilter.isLegalData() error", e);
        }
        return false;
	}

    /**
     * Builds the visibility filters for a base-data property: the filters without control org, an
     * org lookup filter when control org filtering is required, the data rule filter, and the
     * special view data permission for the base entity. Null entries are removed before returning.
     */
    private List<QFilter> getPermissionFilters(IDataEntityProperty prop,DynamicObject scheme) {
		try(EntityTraceSpan span = EntityTracer.create("reportFilter", "getPermissionFilters")) {
			span.addTag("prop", prop.getName());
			if (prop instanceof IBasedataField) {
				String appId = getView().getFormShowParameter().getAppId();
				span.addTag("appId", appId);
				IBasedataField basedataProp = (IBasedataField) prop;
				List<QFilter> qFilters = new ArrayList<>(10);
				//控制组织过滤条件
				BuildBaseDataPropertyQFiltersResult controlOrgFilter = FilterUtil.buildBaseDataPropertyQFiltersWithoutControlOrgFilter(getModel(), (IBasedataField) prop, appId, getView().getFormShowParameter().getPermissionItemId());
				span.addLocaleTag("controlOrgFilter", controlOrgFilter.getQFilters());
				qFilters.addAll(controlOrgFilter.getQFilters());
				// The org lookup filter needs an org value on the scheme; without one nothing is
				// added.
				if (controlOrgFilter.isNeedControlOrgFilter()) {
					//基础资料使用组织过滤
					QFilter baseDataPropertyQFilters = buildBaseDataPropertyQFilters(basedataProp,scheme);
					if (baseDataPropertyQFilters != null) {
						span.addLocaleTag("baseDataPropertyQFilters", baseDataPropertyQFilters);
						qFilters.add(baseDataPropertyQFilters);
					}
				}
				//过滤BD字段权限数据规则
				QFilter dataRuleFilter = getDataRuleForBdPropFilter(basedataProp,scheme);
				if (dataRuleFilter != null) {
					span.addLocaleTag("dataRuleFilter", dataRuleFilter);
					qFilters.add(dataRuleFilter);
				}

				QFilter permissionFilter = null;
				if (kd.bos.util.StringUtils.isNotEmpty(basedataProp.getBaseEntityId())) {
					permissionFilter = PermissionFilterUtil.getSpecialDataPermissionFilter(appId, basedataProp.getBaseEntityId(),"view");
					qFilters.add(permissionFilter);
				}
				span.addLocaleTag("permissionFilter", permissionFilter);
				//去除空过滤条件
				qFilters.removeIf(Objects::isNull);
				// A non-base-data property falls past this return to the null at the end.
				return qFilters;
			}
		} catch (Exception e) {
			// Failures are rethrown as KDException with the system error code instead of being
			// swallowed.
			log.error("ReportFilter.getPermissionFilters() error", e);
			throw new KDException(e, BosErrorCode.systemError);
		}
		return null;
	}

    /**
     * Returns the lookup list filter of the base entity for the org chosen in the field's org
     * property, or null when the field has no org property or no org is chosen.
     */
    private QFilter buildBaseDataPropertyQFilters(IBasedataField basedataField,DynamicObject data) {
        try(EntityTraceSpan span = EntityTracer.create("ReportFilter", "buildBaseDataPropertyQFilters")) {

            span.addTag("entityId", basedataField.getBaseEntityId());
            span.addTag("orgProp", basedataField.getOrgProp());
            Long usedOrgId = getUsedOrgId(basedataField.getOrgProp(), data);
            span.addLocaleTag("usedOrgId", usedOrgId);
            if (usedOrgId != null) {
                //获取域过滤计划
                IBaseDataService baseDataService = getModel().getService(IBaseDataService.class);
                return baseDataService.getLookUpListFilter(basedataField.getBaseEntityId(), usedOrgId, null);
            }
        }
        return null;
    }

    /**
     * 获取基础资料字段过滤
     * @param prop 基础资料映射的字段
     * @param scheme 方案
     * @return 返回过滤条件
     */
    private QFilter getDataRuleForBdPropFilter(IBasedataField prop,DynamicObject scheme) {
    	// Data rule filter for a base-data field. Orgs come from the form's main data dimension
    	// when the field has no org property, otherwise from the chosen org; null orgs are passed
    	// on when neither yields any. Item class fields also pass the name of their current type.
    	// Failures are logged as warnings and return null, so no data rule is added.
    	try(EntityTraceSpan span = EntityTracer.create("reportFilter", "getDataRuleForBdPropFilter")) {
			MainEntityType dataEntityType = getModel().getDataEntityType();
    		span.addTag("orgProp", prop.getOrgProp());
    		List<Long> orgIds = null;
    		if(kd.bos.util.StringUtils.isEmpty(prop.getOrgProp())){
    			orgIds = getMainOrgIds(dataEntityType,scheme);
    		}else {
    			Long usedOrgId = getUsedOrgId(prop.getOrgProp(),scheme);
    			if (usedOrgId != null) {
					orgIds = new ArrayList<>(2);
					orgIds.add(usedOrgId);
    			}
    		}
    		span.addLocaleTag("orgIds", orgIds);
    		PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
    		Map<String,Object> customParams = new HashMap<>();
    		customParams.put("isLookUp", true);
    		if(prop instanceof ItemClassProp){
    			IDataEntityType complexType = ((ItemClassProp) prop).getComplexType(scheme);
    			if(complexType != null){
    				customParams.put("itemClassType", complexType.getName());
    				span.addLocaleTag("itemClassType", complexType.getName());
    			}
    		}
    		QFilter dataRuleFilter = permissionService.getDataRuleForBdProp(RequestContext.get().getCurrUserId(), getView().getFormShowParameter().getAppId(), dataEntityType,
    				prop.getName(), getView().getFormShowParameter().getPermissionItemId(), orgIds, customParams);
    		span.addLocaleTag("dataRuleFilter", dataRuleFilter);
    		return dataRuleFilter;
    	}catch (Exception e) {
			log.warn("ReportFilter.getDataRuleForBdPropFilter", e);
		}
    	return null;
    }

	/**
	 * Reads the id of the org chosen in the named property by appending "_id", so "org" reads
	 * "org_id". The stored value must be a Long, since it is cast directly.
	 */
	private Long getUsedOrgId(String prop , DynamicObject scheme) {
    	Long orgId = null;
		if(kd.bos.util.StringUtils.isNotEmpty(prop)) {
            Object value = scheme.get(prop + "_id");
            if (value != null) {
                orgId = (Long) value;
            }
        }
		return orgId;
	}

	/**
	 * Returns null when the form has no permission control type, its dimension is DIM_NULL, or it
	 * has no data dimension field. Otherwise it returns the org ids chosen in that field, which
	 * may be an empty list. Failures are logged and return whatever was collected so far.
	 */
	private List<Long> getMainOrgIds(MainEntityType dataEntityType,DynamicObject scheme) {
		List<Long> useOrgIds = null;

		try(EntityTraceSpan span = EntityTracer.create("reportFilter", "getMainOrgIds")) {
			PermissionControlType pct = dataEntityType.getPermissionControlType();
			span.addLocaleTag("dataEntityType", dataEntityType);
			span.addLocaleTag("permissionControlType", pct);
			if(pct != null&& !"DIM_NULL".equals(pct.getDimension()) && kd.bos.util.StringUtils.isNotEmpty(pct.getDataDimensionField()) ){
				useOrgIds = new ArrayList<>(10);
				String dataDimensionField = pct.getDataDimensionField();
				Object value = scheme.get(dataDimensionField);
				if (value instanceof DynamicObjectCollection) {
					DynamicObjectCollection collection = (DynamicObjectCollection) value;
					for (final DynamicObject dynamicObject : collection) {
						// Multi base-data rows carry the org id under fbasedataid_id.
						useOrgIds.add(dynamicObject.getLong("fbasedataid_id"));
					}
				} else if (value instanceof DynamicObject) {
					Object pkValue = ((DynamicObject) value).getPkValue();
					if(pkValue instanceof Long){
						useOrgIds.add((Long)pkValue);
					}
				} else if (value instanceof Long) {
					useOrgIds.add((Long) value);
				}
			}
		} catch (Exception e) {
			log.warn("ReportFilter.getMainOrgIds", e);
		}
		return useOrgIds;
	}

	/**
	 * Collects default filters from every FieldEdit and common filters from every FilterGrid that
	 * has an entity number. Time and user services are passed so grid conditions can resolve
	 * relative values. Entry grids are not searched, so the flex entry is handled separately.
	 */
	private FilterInfo toFilterInfo() {
		FilterInfo filter = new FilterInfo();
        List<FieldEdit> fieldList = new ArrayList<>();
        List<FilterGrid> filterGridList = new ArrayList<>();
        findFilterField(this, fieldList, filterGridList);
        for (FieldEdit fieldEdit : fieldList) {
            filter.addDefaultFilters(fieldEdit.getDefaultFilters());
		}

        ITimeService timeService = this.getView().getService(ITimeService.class);
        IUserService userService = this.getView().getService(IUserService.class);
        for (FilterGrid f : filterGridList) {
            if (f.getEntityNumber() == null)
                continue;
            filter.addCommFilter(f.getEntityNumber(), f.getFilterGridState().getFilterCondition(), timeService, userService);
        }

		return filter;
	}
	
	/**
	 * Maps every FilterGrid key to its condition JSON, including grids without an entity number
	 * that toFilterInfo skips.
	 */
	private Map<String, String> getFilterConditions(){
		Map<String, String> conds = new HashMap<>(16);
		List<FilterGrid> filterGridList = new ArrayList<>();
        List<FieldEdit> fieldList = new ArrayList<>();
        findFilterField(this, fieldList, filterGridList);
		for (FilterGrid f : filterGridList) {
			FilterCondition cond = f.getFilterGridState().getFilterCondition();
			conds.put(f.getKey(), toJson(cond));
		}
		
		return conds;
	}
	
	/**
	 * Applies each saved condition to the grid with the same key; keys with no matching control on
	 * the view are skipped.
	 */
	private void loadFilterConditions(Map<String, String> conds){
		Iterator<Map.Entry<String, String>> it = conds.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String ctrlId = entry.getKey();
			String condJson = entry.getValue();
			
			FilterCondition cond = toFilterCondition(condJson);
            FilterGrid grid = (FilterGrid)this.getView().getControl(ctrlId);
            if (grid != null)
                grid.SetValue(cond);
		}
	}
	
	/**
	 * The serializer is registered with both the condition and row types so nested filter rows
	 * serialize and deserialize as typed objects; toFilterCondition uses the same registration.
	 */
	private  String toJson(FilterCondition cond){
		List<IDataEntityType> dts = new ArrayList<IDataEntityType>();
		dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
		dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
		DcJsonSerializer ser = new DcJsonSerializer(dts);
		return ser.serializeToString(cond, null);
	}

	private FilterCondition toFilterCondition(String json){
		List<IDataEntityType> dts = new ArrayList<IDataEntityType>();
		dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
		dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
		DcJsonSerializer ser = new DcJsonSerializer(dts);
		return (FilterCondition) ser.deserializeFromString(json, null);
	}


    /**
     * Collects FieldEdits and FilterGrids depth first. Entry grids are not entered, so fields
     * inside the flex entry are never treated as plain filter fields.
     */
    private void findFilterField(Container cont, List<FieldEdit> fieldList, List<FilterGrid> filterGridList) {
        for (Control ctrl : cont.getItems()) {

            if (ctrl instanceof FieldEdit) {
                fieldList.add((FieldEdit) ctrl);
            } else if (ctrl instanceof FilterGrid) {
                filterGridList.add((FilterGrid) ctrl);
            } else if (ctrl instanceof Container) {
                if (ctrl instanceof EntryGrid)
                    continue;
                findFilterField((Container) ctrl, fieldList, filterGridList);
            }
        }
    }


    @SimplePropertyAttribute
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    @SimplePropertyAttribute(name="ShowFilterFields")
    public String getShowFilterFields() {
        return showFilterFields;
	}

    public void setShowFilterFields(String showFilterFields) {
        this.showFilterFields = showFilterFields;
	}

	/**
	 * A new filter model is created by class name on each call and bound to the view's entity id.
	 */
	private IFilterModel getFilterModel() {
		IFilterModel filterModel = (IFilterModel) TypesContainer.createInstance("kd.bos.filter.FilterModel");
		filterModel.setFormId(this.view.getEntityId());
		return filterModel;
	}

    /**
     * With no scheme id the reset operation runs and every FilterGrid in the tree gets an empty
     * condition; otherwise the named scheme is loaded, replacing the current values.
     */
    public void reset(Map<String, Object> map) {
        String schemeId = map.get("schemeId") == null ? "" : map.get("schemeId").toString();
        if (kd.bos.util.StringUtils.isBlank(schemeId)) {
            this.getView().invokeOperation("reset");
            resetFilterGrid(this.getItems());
        } else {
            this.loadScheme(schemeId);
        }
    }

    /**
     * 构建日志实体
     *
     * @param msg 操作描述
     * @param orgId 组织id，为空或0时取当前组织
     * @return 日志实体
     */
    private AppLogInfo buildLogInfo(String msg, Long orgId) {
        // The app id is looked up from the show parameter's app number through the metadata cache
        // and, when that yields nothing, from the app that owns the form.
        AppLogInfo logInfo = new AppLogInfo();
        logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
        String appNumber = this.getView().getFormShowParameter().getAppId();
        String appId = "";
        if (kd.bos.util.StringUtils.isNotEmpty(appNumber)) {
            AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
            if (null != appInfo) {
                appId = appInfo.getId();
            }
        }
        if (kd.bos.util.StringUtils.isBlank(appId)) {
            BizAppService bizAppService = ServiceFactory.getService(BizAppService.class);
            appId = bizAppService.getAppIdByFormNum(this.getView().getEntityId());
        }
        logInfo.setBizAppID(appId);
        logInfo.setBizObjID(this.getView().getEntityId());
        if (orgId == null || 0L == orgId) {
            logInfo.setOrgID(RequestContext.get().getOrgId());
        } else {
            logInfo.setOrgID(orgId);
        }
        TimeService timeService = new TimeService();
        logInfo.setOpTime(timeService.getCurrentSystemTime());
        logInfo.setClientType(RequestContext.get().getClient());
        logInfo.setClientIP(RequestContext.get().getLoginIP());
        logInfo.setOpName(ResManager.loadKDString("查询", "ReportFilter_12", BOS_FORM_CORE));
        logInfo.setOpDescription(msg);
        return logInfo;
    }

	/**
	 * Sends the client both the user's saved show/hide setting and a factory row per filter field.
	 * The factory rows use the default hidden fields and must-input flags, with a radio field
	 * dropped when its group matches a combo collected earlier.
	 */
	@SdkInternal
	public void getReportFilterConfig() {
		Map<String, ReportFilterDefaultField> defaultFieldsMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(this.getDefaultHiddenFields())) {
			defaultFieldsMap = this.getDefaultHiddenFields().stream().collect(Collectors.toMap(ReportFilterDefaultField::getFieldKey, Function.identity()));
		}
		List<FieldEdit> filterField = new ArrayList<>(16);
		getFilterField(getItems(), filterField, new HashMap<>(16));
		List<Map<String, Object>> rows = createCommonFilterConfig(filterField, defaultFieldsMap);
		Map<String, Object> factoryConfig = new HashMap<>(2);
		factoryConfig.put("rows", rows);
		Map<String, Object> reportFilterConfig = new HashMap<>(2);
		reportFilterConfig.put("user", getFilterCurrUserSetting());
		reportFilterConfig.put("factory", factoryConfig);
		clientViewProxy.invokeControlMethod(this.getKey(), "setReportFilterConfig", new Object[]{reportFilterConfig});
	}


	/**
	 * Stores the setting as JSON under the per-form key for the current user; a failed save is
	 * only logged and rendering continues. The trimmed layout is then pushed to the client, unless
	 * renderControl returns null.
	 */
	@SdkInternal
	public void setReportFilterConfig(Map<String, Object> commonFilterConfig) {
		String setting = SerializationUtils.toJsonString(commonFilterConfig);
		long currUserId = RequestContext.getOrCreate().getCurrUserId();
		if (!this.getModel().setCurrUserSetting(currUserId, getReportFilterConfigKey(), setting)) {
			log.info(String.format("setCommonFilterConfig has failed,key:%s,userId:%s,setting:%s", getReportFilterConfigKey(), currUserId, setting));
		}
		List<Map<String, Object>> items = renderControl(commonFilterConfig);
		if(items == null) {
			return;
		}
		Map<String, Object> map = new HashMap<>(2);
		if (this.getKey() != null) {
			map.put(ID, this.getKey().toLowerCase());
		}
		map.put(ITEMS, items);
		List<Object> list = new ArrayList<>(2);
		list.add(this.getKey());
		list.add(map);
		this.clientViewProxy.addAction("updateControlMetadata", list);
	}

	/**
	 * One setting per report form and user, keyed by the entity id plus "_reportfilter".
	 */
	private String getReportFilterConfigKey() {
		return this.view.getEntityId() + "_reportfilter";
	}

	/**
	 * Collects FieldEdits depth first. A RadioEdit is skipped when its group equals the id of a
	 * ComboEdit already collected, so order of traversal decides which control represents the
	 * group.
	 */
	private void getFilterField(List<Control> allFilterColumn, List<FieldEdit> filterField, Map<String, String> radioGroupField) {
		for (Control control : allFilterColumn) {
			if (control instanceof Container) {
				getFilterField(((Container) control).getItems(), filterField, radioGroupField);
				continue;
			}
			if (control instanceof RadioEdit && radioGroupField.containsKey(((RadioEdit) control).getGroup())) {
				continue;
			}
			if (!(control instanceof FieldEdit)) {
				continue;
			}
			filterField.add((FieldEdit) control);
			if (control instanceof ComboEdit) {
				radioGroupField.put(control.getId(), control.getKey());
			}
		}
	}

	/**
	 * Builds one row per field: "h" is 1 only for a non-must-input field whose default entry marks
	 * it user-hidden, "v" is 1 when "h" is 0 or the default entry is not initially hidden, "n" is
	 * the key, "c" is the display name. Example: user-hidden and initially hidden gives h 1, v 0;
	 * a must-input field always gives h 0, v 1.
	 */
	private List<Map<String, Object>> createCommonFilterConfig(List<FieldEdit> filterField,Map<String, ReportFilterDefaultField> filterDefaultFieldMap) {
		List<Map<String, Object>> rows = new ArrayList<>(filterField.size());
		for (FieldEdit field : filterField) {
			Map<String, Object> commonFilterConfig = new HashMap<>(4);
			ReportFilterDefaultField reportFilterDefaultField = filterDefaultFieldMap.get(field.getFieldKey());
			int userHide = !this.isMustInput(field.getProperty()) && reportFilterDefaultField != null && reportFilterDefaultField.isUserHide()? 1 : 0;
			commonFilterConfig.put("h", userHide);
			commonFilterConfig.put("v", userHide == 0 ? 1: (reportFilterDefaultField != null && !reportFilterDefaultField.isInitialHide()) ? 1 : 0);
			commonFilterConfig.put("n", field.getKey());
			commonFilterConfig.put("c", field.getProperty().getDisplayName());
			rows.add(commonFilterConfig);
		}
		return rows;
	}

	/**
	 * Reads the must-input flag from field, base-data or multi base-data properties; any other
	 * property counts as optional.
	 */
	private boolean isMustInput(IDataEntityProperty property) {
		if (property instanceof FieldProp) {
			return ((FieldProp) property).isMustInput();
		} else if (property instanceof BasedataProp) {
			return ((BasedataProp) property).isMustInput();
		} else if (property instanceof MulBasedataProp) {
			return ((MulBasedataProp) property).isMustInput();
		}
		return false;
	}

	/**
	 * Returns an empty map when the user has no saved setting.
	 */
	private Map<String, Object> getFilterCurrUserSetting() {
		String setting = this.getModel().getCurrUserSetting(getReportFilterConfigKey());
		if (kd.bos.util.StringUtils.isNotEmpty(setting)) {
			return (Map<String, Object>) SerializationUtils.fromJsonString(setting, Map.class);
		}
		return new HashMap<>(0);
	}

	/**
	 * Returns null when user configuration is off, or when there is neither a user setting nor any
	 * default hidden fields. Otherwise it reads the form's runtime metadata for this control,
	 * takes the item list from the ReportFilterAp JSON string, and trims it by the user setting or
	 * defaults. A blank runtime metadata gives an empty list.
	 */
	private List<Map<String, Object>> renderControl(Map<String, Object> userFilterConfig) {
		if (!isUserConfiguration()) {
			return null;
		}
		if (CollectionUtils.isEmpty(userFilterConfig)) {
			userFilterConfig = getFilterCurrUserSetting();
		}
		if (CollectionUtils.isEmpty(userFilterConfig) && CollectionUtils.isEmpty(this.getDefaultHiddenFields())) {
			return null;
		}
		Map<String, Integer> userFilter;
		if (!CollectionUtils.isEmpty(userFilterConfig)) {
			// The setting must have a "rows" list whose entries carry a key in "n" and an Integer
			// in "v"; other value types fail the cast.
			List<Map<String,Object>> rows = (List<Map<String,Object>>) userFilterConfig.get("rows");
			userFilter = new HashMap<>(rows.size());
			for (Map<String,Object>  row : rows) {
				userFilter.put(row.get("n").toString(),(Integer)row.get("v"));
			}
		} else {
			userFilter = new HashMap<>(0);
		}
		List<Map<String,Object>> itemList  = new ArrayList<>(1);
		MetadataService metadataService = ServiceFactory.getService(MetadataService.class);
		String str = metadataService.loadFormRuntimeMeta(this.getView().getEntityId(), RuntimeMetaType.Form.getValue(), "ReportFilter");
		if(kd.bos.util.StringUtils.isBlank(str)) {
			return itemList;
		}
		String reportFilter = (String) SerializationUtils.fromJsonString(str, Map.class).get("ReportFilterAp");
		Map<String,Object> reportFilterMap = (Map<String, Object>) SerializationUtils.fromJsonString(reportFilter, Map.class);
		itemList = (List<Map<String, Object>>) reportFilterMap.get(ITEMS);
		Map<String, ReportFilterDefaultField> defaultFieldsMap;
		if (!CollectionUtils.isEmpty(this.getDefaultHiddenFields())) {
			defaultFieldsMap = this.getDefaultHiddenFields().stream().collect(Collectors.toMap(ReportFilterDefaultField::getFieldKey, Function.identity()));
		} else {
			defaultFieldsMap = new HashMap<>(0);
		}
		// The metadata maps are edited in place and returned as the new item list.
		resetFilterFieldByUserConfig(this.getItems(), itemList ,defaultFieldsMap, userFilter);
		return itemList;
	}

	/**
	 * Walks controls and metadata together, matching a control's key to a metadata id; controls
	 * missing from the metadata are dropped. Containers are kept and their items trimmed
	 * recursively. A field is dropped when the user set it to 0, or, with no user entry, when its
	 * default entry is initially hidden. Duplicate ids in one metadata level make toMap throw.
	 */
	private List<Map<String,Object>> resetFilterFieldByUserConfig(List<Control> items, List<Map<String,Object>> metaList, Map<String, ReportFilterDefaultField> defaultFieldsMap,Map<String,Integer> userFilter) {
		if (CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(metaList)) {
			return new ArrayList<>(0);
		}
		List<Map<String,Object>> newMetaList = new ArrayList<>(metaList.size());
		Map<String, Map<String,Object>> itemKeysMap = metaList.stream().collect(Collectors.toMap(item1 -> item1.get("id").toString(), Function.identity()));
		for (Control item : items) {
			String key = item.getKey();
			Map<String,Object> itemMap = itemKeysMap.get(key);
			if (itemMap == null) {
				continue;
			}
			if (item instanceof Container) {
				//递归处理
				List<Map<String, Object>> newItemList = resetFilterFieldByUserConfig(((Container)item).getItems(), (List) itemMap.get(ITEMS), defaultFieldsMap, userFilter);
				itemMap.put(ITEMS, newItemList);
			} else if (item instanceof FieldEdit){
				// Radio fields are looked up by group so the whole group shows or hides together.
				if (item instanceof RadioEdit) {
					Object group =  ((Map)itemMap.get("item")).get("group");
					if (group != null) {
						key = group.toString();
					}
				}
				// 单选下拉框没有radio的id，所以用key，不能用id
				Integer value = userFilter.get(key);
				if (value != null) {
					if (value == 0) {
						// 用户隐藏了，过滤掉它
						continue;
					}
				} else {
					ReportFilterDefaultField reportFilterDefaultField =  defaultFieldsMap.get(key);
					if (reportFilterDefaultField != null && reportFilterDefaultField.isInitialHide()) {
						continue;
					}
				}
			}
			newMetaList.add(itemMap);
		}
		return newMetaList;
	}

	/**
	 * Clears every FilterGrid in the tree by setting an empty condition, searching nested
	 * containers recursively.
	 */
	private void resetFilterGrid(List<Control> items){
		if( CollectionUtils.isEmpty(items)){
			return;
		}
		for(Control item : items){
			if(item instanceof FilterGrid){
				((FilterGrid)item).SetValue(new FilterCondition());
			}else if(item instanceof  Container){
				resetFilterGrid(((Container)item).getItems());
			}
		}
	}
    /**
     * For each base-data filter field left empty, records a ReportBaseDataFilterInfo with the
     * field's entity and its permission filters, so the query can still restrict that entity.
     * Fields whose base entity id is blank are skipped. Any failure is logged and the filters
     * added before it stay on the FilterInfo.
     */
    private void setDefaultQFilters(MainEntityType type, Set<String> filterFields,FilterInfo filterInfo) {
        try {
            for (IDataEntityProperty prop : type.getProperties()) {
                if (filterFields.contains(prop.getName())) {
                    Object val = this.getModel().getValue(prop.getName());
                    // An empty multi base-data collection counts as no value, the same as null.
                    if (prop instanceof IBasedataField && (val == null || (val instanceof MulBasedataDynamicObjectCollection && ((MulBasedataDynamicObjectCollection) val).isEmpty()))) {
                        try(EntityTraceSpan span = EntityTracer.create("reportFilter", "setDefaultQFilters")) {
                            span.addTag("prop", prop.getName());
                            String entityNumber = ((IBasedataField) prop).getBaseEntityId(getModel());
                            span.addTag("entityNumber", entityNumber);
                            if (kd.bos.util.StringUtils.isBlank(entityNumber)) continue;
                            List<QFilter> permissionFilter = new ArrayList<>(10);
                            BuildBaseDataPropertyQFiltersResult controlOrgFilter = FilterUtil.buildBaseDataPropertyQFiltersWithoutControlOrgFilter(this.getModel(), (IBasedataField) prop, getView().getFormShowParameter().getAppId(), this.getView().getFormShowParameter().getPermissionItemId());
                            span.addLocaleTag("controlOrgFilter", controlOrgFilter.getQFilters());
                            permissionFilter.addAll(controlOrgFilter.getQFilters());
                            QFilter dataRuleFilter = getDataRuleForBdPropFilter((IBasedataField) prop,this.getModel().getDataEntity());
                            if (dataRuleFilter != null) {
                                permissionFilter.add(dataRuleFilter);
                                span.addLocaleTag("dataRuleFilter", dataRuleFilter);
                            }
                            permissionFilter.removeIf(Objects::isNull);//去除空过滤条件
                            filterInfo.addBdRightQFilters(new ReportBaseDataFilterInfo(prop.getName(), entityNumber, permissionFilter));
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("ReportFilter.setDefaultQFilters() error", e);
        }
    }

}
