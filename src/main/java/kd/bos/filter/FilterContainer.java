/*
 * Server side of a list filter panel: it builds the panel's client config, loads filter metadata
 * and scheme lists, turns fast, common and scheme filter values into query context, and answers
 * client calls such as F7 picks, lookups, scheme save, share and NLP search. Most entry points run
 * the same order: setMetadata reloads items from form metadata, initFilterGridView pushes cached
 * values and context into each child grid view, pluginInit fires init listeners, a
 * FilterControlHelper parses values, and renderControl sends "createFilterColumns" to the client.
 * Filter values, scheme id, filter mode and link-query ids live in a ListCache over the page cache
 * keyed by the control key. Entry points call savePageCache after changing that state. Child views
 * are found by type among getItems() on each call, not held in fields.
 */
package kd.bos.filter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import joptsimple.internal.Strings;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.CompareTypeConfig;
import kd.bos.entity.CompareTypeField;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityMetadataProvider;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.entity.filter.FilterKeyValueCollections;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.filter.FilterModelContext;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.SortObject;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.param.ShowColumn;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.RefBillProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.exception.XDBErrorCode;
import kd.bos.filter.events.CloseQueryByOrEvent;
import kd.bos.filter.events.CloseQueryByOrListener;
import kd.bos.filter.events.ExpandEvent;
import kd.bos.filter.events.ExpandListener;
import kd.bos.filter.events.SetFilterContainerBaseDataSearchClosedEvent;
import kd.bos.filter.events.SetFilterContainerBaseDataSearchClosedListener;
import kd.bos.filter.events.SetFilterContainerFlatEvent;
import kd.bos.filter.events.SetFilterContainerFlatListener;
import kd.bos.filter.helper.BaseDataSearchHelper;
import kd.bos.filter.model.NlpAnalysisHttpRequest;
import kd.bos.filter.model.NlpAnalysisHttpResponse;
import kd.bos.form.BindingContext;
import kd.bos.form.ClientControlTypes;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ControlTypes;
import kd.bos.form.CoreLicenseServiceFacade;
import kd.bos.form.FilterF7Helper;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageProxy;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.AfterSearchClickListener;
import kd.bos.form.control.events.BaseDataColumnDependFieldSetEvent;
import kd.bos.form.control.events.BaseDataColumnDependFieldSetListener;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.control.events.SearchClickListener;
import kd.bos.form.control.events.SwitchModeListener;
import kd.bos.form.control.events.filter.SchemeValidateListener;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.form.plugin.IListColumnsSetting;
import kd.bos.form.plugin.IListSortSetting;
import kd.bos.list.BillList;
import kd.bos.list.ControlContext;
import kd.bos.list.FilterControlContext;
import kd.bos.list.IListView;
import kd.bos.list.IMobileListView;
import kd.bos.list.ITemplateControl;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListBillParameterLoader;
import kd.bos.list.ListCache;
import kd.bos.list.ListShowParameter;
import kd.bos.list.SelectedRowCondition;
import kd.bos.list.ViewCommonUtil;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.list.query.SchemeQuery;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.ORMException;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.service.IUserService;
import kd.bos.service.KDDateUtils;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.util.CollectionUtils;
import kd.bos.xdb.ExceedShardingQueryLimit;
import kd.bos.xdb.mservice.ShardingMetadataService;
import kd.bos.xdb.mservice.ShardingMetadataServiceImpl;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

/**
 * Implements ICloseCallBack, so forms opened with this control's key report back through
 * closedCallBack. That method routes on the first '$'-separated part of the action id:
 * shareScheme, text editors, reference-bill lists, or the base-data F7 callbacks handled by
 * FilterControlHelper.
 */
@SdkPublic
public class FilterContainer extends Container implements ITemplateControl, ICloseCallBack, IFilterControlCache {
    /**
     * Key of the value entry in client combo items, which getCompareTypeId matches against, and of
     * the value sent back to the client after a text editor closes.
     */
    private static final String VALUE2 = "value";
	private static final Log log = LogFactory.getLog(FilterContainer.class);
    /**
     * Key in searchValueMap under which the search-all-fields fast value is kept. When present and
     * quickSearchAll is on, the fast filter is built as one row spanning every fast column instead
     * of one row per column.
     */
    private static final String FASTFILTER_ALL_KEY = "quanbu_id_6ab82085_7ef3_4a6d_9ad9_b02e54bfb06f";
    /**
     * Created reflectively by createFilterModel through TypesContainer. Any replacement name must
     * resolve to a class implementing IFilterModel, or the cast in createFilterModel throws.
     */
    private String filterModelClassName = "kd.bos.mvc.list.ListFilterModel";
    /**
     * Lazily created by getFilterModel and dropped by setBillFormId, so a form change rebuilds it
     * against the new entity.
     */
    private IFilterModel filterModel;
    private MainEntityType entityType;

    private ListCache listCache = null;

    private FilterContainerCache filterContainerCache = null;

    /**
     * Created on first use from the view's IPageCache and this control's key, so every filter
     * state read or written through it is scoped to this control. A view without an IPageCache
     * service cannot use any cached state.
     */
    protected ListCache getListCache() {
        if (listCache == null) {
            IPageCache pageCache = getView().getService(IPageCache.class);
            listCache = new ListCache(pageCache, getKey());
        }
        return listCache;
    }

    @Deprecated
    @SdkInternal
    @ComplexPropertyAttribute
    public CompareTypeConfig getCompareTypeConfig() {
        return compareTypeConfig;
    }

    /**
     * Nulls fieldCompareTypeMap so the next getFieldCompareTypeMap rebuilds it from the new config
     * instead of returning a map built from the old one.
     */
    @Deprecated
    @SdkInternal
    public void setCompareTypeConfig(CompareTypeConfig compareTypeConfig) {
        this.compareTypeConfig = compareTypeConfig;
        fieldCompareTypeMap = null;

    }

    public String getLinkQueryDescription() {
        return linkQueryDescription;
    }

    /**
     * 联查标识
     *
     * @param linkQueryDescription
     */
    public void setLinkQueryDescription(String linkQueryDescription) {
        this.linkQueryDescription = linkQueryDescription;
    }

     /**
     * 获取缓存的联查id
     */
    public LinkQueryPkIdCollection getLinkQueryPkIdCollection() {
        // Loaded from the list cache the first time it is read in this instance. That first read
        // also sets againLinkSearch, which renderControl sends to the client, whether or not the
        // loaded collection holds any ids.
        if (linkQueryPkIdCollection == null) {
            linkQueryPkIdCollection = getListCache().getLinkQueryPkIdCollection();
            againLinkSearch = true;
        }
        return linkQueryPkIdCollection;
    }
    
    /**
     * Writes both the field and the list cache, so later requests see the same ids. closeLinkQuery
     * passes an empty collection here to leave link-query mode.
     */
    public void putLinkQueryPkIdCollection(LinkQueryPkIdCollection linkQueryPkIdCollection) {
        this.linkQueryPkIdCollection = linkQueryPkIdCollection;
        getListCache().putLinkQueryPkIdCollection(linkQueryPkIdCollection);
    }

    /**
     * Defaults to true; createClientConfig only sends "defaultCollapse" when this is false, so the
     * client treats a missing key as collapsed.
     */
    private boolean defCollapse = true;

    /**
     * Read from the list cache on every call rather than kept in a field, so values written by
     * setCachedFilterValues or FilterControlHelper are seen at once.
     */
    public FilterContainerFilterValues getCachedFilterValues() {
        return getListCache().getCachedFilterValues();
    }

    @Override
    @SdkInternal
    public void setCachedFilterValues(FilterContainerFilterValues cachedFilterValues) {
        getListCache().setCachedFilterValues(cachedFilterValues);
    }

    /**
     * Field names shown in fast search. When non-empty, initFastSearchGridView adds a column for
     * each missing name. When empty, getDefaultFastFilterValues and bindData switch to the
     * search-all-fields form and send searchValueMap to the client.
     */
    private List<String> searchFields = new ArrayList<>();

    @SdkInternal
    public List<String> getSearchFields() {
        return searchFields;
    }

    @SdkInternal
    public void setSearchFields(List<String> searchFields) {
        this.searchFields = searchFields;
    }

    /**
     * Fast-search values keyed by field name, filled by setFastSearchValueMap. It also carries the
     * search-all entry and the "mainFilterContent" and "mainFilters" entries that
     * buildSmartFilterContent reads.
     */
    Map<String, List<Object>> searchValueMap = new HashMap<>();

    public Map<String, List<Object>> getSearchValueMap() {
        return searchValueMap;
    }

    public void setSearchValueMap(Map<String, List<Object>> searchValueMap) {
        this.searchValueMap = searchValueMap;
    }

    /**
     * Handed to each grid view in initFilterGridViewPropeties. Replacing the list through the
     * setter only reaches grid views initialized after the replacement.
     */
    private List<Consumer<SetFilterEvent>> setFilterListeners = new ArrayList<>();

    /**
     * set filter listener
     *
     * @param setFilterListener
     */
    public void addSetFilterListeners(Consumer<SetFilterEvent> setFilterListener) {
        this.setFilterListeners.add(setFilterListener);
    }

    public List<Consumer<SetFilterEvent>> getSetFilterListeners() {
        return this.setFilterListeners;
    }

    public void setSetFilterListeners(List<Consumer<SetFilterEvent>> setFilterListeners) {
        this.setFilterListeners = setFilterListeners;
    }

    /**
     * Cleared by bindData in link-query mode so no earlier main-org choice limits the linked rows.
     */
    List<Long> selectedMainOrgIds = new ArrayList<>();

    @Deprecated
    @SdkInternal
    public List<Long> getSelectedMainOrgIds() {
        return selectedMainOrgIds;
    }

    @Deprecated
    @SdkInternal
    public void setSelectedMainOrgIds(List<Long> selectedMainOrgIds) {
        this.selectedMainOrgIds = selectedMainOrgIds;
    }

    @Deprecated
    public Map<String, Object> getSelectedValues() {
        return getListCache().getSelectedValues();
    }

    private ControlContext context = null;
    private boolean quickSearchAll;

    /**
     * The supplied context replaces any lazily created one and is tagged with this control's key.
     * It must not be null, since the key is set on it at once.
     */
    @SdkInternal
    public void setContext(ControlContext context) {
        this.context = context;
        // 绑定当前控件key, 用于缓存过滤方案数据
        this.context.setFilterControlKey(this.getKey());
    }

    /**
     * Created on first call when none was supplied. Callers such as addSearchClickListener(String)
     * share this same object with a bill list, so changes made here reach the list.
     */
    @SdkInternal
    public ControlContext getContext() {
        if (this.context == null) {
            this.context = new ControlContext(new FilterControlContext());
            // 绑定当前控件key, 用于缓存过滤方案数据
            this.context.setFilterControlKey(this.getKey());
        }
        return this.context;
    }

    /**
	 * 是否快速搜索全部字段
	 *
	 * @return
	 */
	@SimplePropertyAttribute(name = "QuickSearchAll")
	@SdkInternal
	public boolean isQuickSearchAll() {
		return this.quickSearchAll;
	}

	@SdkInternal
    public void setQuickSearchAll(boolean quickSearchAll) {
        this.quickSearchAll = quickSearchAll;
    }

    /**
     * Preferred default scheme id, passed to FilterSchemeService.getDefaultScheme in
     * loadSchemeList. This is distinct from the current scheme id kept in the list cache.
     */
    private String schemeId;

    public String getSchemeId() {
        return schemeId;
    }

    /**
     * set schemeid for controlling filter schemes
     *
     * @param schemeId
     */
    @KSMethod
    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * Sent to the client as "vi" by createClientConfig, except when the control is invisible, in
     * which case 0 is sent instead.
     */
    private int visible;

    @SimplePropertyAttribute
    @SdkInternal
    public int getVisible() {
        return visible;
    }

    @Override
    @SdkInternal
    public void setVisible(int visible) {
        this.visible = visible;
    }

    private Tips ctlTips;

    @SdkInternal
    @ComplexPropertyAttribute
    public Tips getCtlTips() {
        return ctlTips;
    }

    @SdkInternal
    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    /**
     * isDefaultCollapse
     */
    @KSMethod
    @SimplePropertyAttribute(name = "DefCollapse")
    @DefaultValueAttribute("true")
    @SdkInternal
    public boolean isDefCollapse() {
        return defCollapse;
    }

    @KSMethod
    @SdkInternal
    public void setDefCollapse(boolean defCollapse) {
        this.defCollapse = defCollapse;
    }

    /**
     * Only handed to FilterControlHelper inside switchFilterMode; other search paths do not pass
     * them on.
     */
    private List<SwitchModeListener> switchModeListeners = new ArrayList<>();

    /**
     * 添加切换模式监听器，用于切换前修改切换结果
     *
     * @param listener
     */
    public void addSwitchModeListener(SwitchModeListener listener) {
        switchModeListeners.add(listener);

    }

    /**
     * Fired on every createClientConfig. The field names the listeners collect on the shared event
     * are sent as "closeBaseDataFieldsSearch" when at least one is given.
     */
    private List<SetFilterContainerBaseDataSearchClosedListener> setFilterContainerBaseDataSearchClosedListeners = new ArrayList<>();

    /**
     * F7字段选择搜索关闭事件,SetFilterContainerBaseDataSearchClosedEvent事件设置为不要搜索的基础资料字段编号
     *
     * @param listener
     */
    public void addSetFilterContainerBaseDataSearchClosedListener(SetFilterContainerBaseDataSearchClosedListener listener) {
        setFilterContainerBaseDataSearchClosedListeners.add(listener);

    }

    private List<SetFilterContainerFlatListener> setFilterContainerFlatListeners = new ArrayList<>();

    @Deprecated
    @SdkInternal
    public void addSetFilterContainerFlatListener(SetFilterContainerFlatListener listener) {
        setFilterContainerFlatListeners.add(listener);

    }

    private List<BeforeBindDataListener> beforeBindDataListeners = new ArrayList<>();

    public void addBeforeBindDataListener(BeforeBindDataListener listener) {
        beforeBindDataListeners.add(listener);
    }

    private List<AfterBindDataListener> afterBindDataListeners = new ArrayList<>();

    /**
     * 添加bindDate后事件监听器
     *
     * @param listener
     */
    public void addAfterBindDataListener(AfterBindDataListener listener) {
        afterBindDataListeners.add(listener);
    }

    private List<BeforeFilterF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    /**
     * 添加基础资料F7打开前监听器
     *
     * @param listener
     */
    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    /**
     * Passed to FilterControlHelper in filterSearchClick. setCommonFilterConfig puts an extra
     * listener at index 0 on each call, so it runs before the ones added here.
     */
    private List<SearchClickListener> searchClickListeners = new ArrayList<>();

    /**
     * 添加单击查询按钮事件监听器
     *
     * @param listener
     */
    public void addSearchClickListener(SearchClickListener listener) {
        searchClickListeners.add(listener);

    }

    private List<AfterSearchClickListener> afterSearchClickListeners = new ArrayList<>();

    /**
     * 搜索后事件监听器
     *
     * @param listener
     */
    public void addAfterSearchClickListener(AfterSearchClickListener listener) {
        afterSearchClickListeners.add(listener);
    }

    private List<FilterContainerInitListener> filterContainerInitListeners = new ArrayList<>();

    /**
     * 添加初始化监听器
     *
     * @param listener
     */
    public void addFilterContainerInitListener(FilterContainerInitListener listener) {
        filterContainerInitListeners.add(listener);
    }

    private List<BaseDataColumnDependFieldSetListener> baseDataColumnDependFieldSetListeners = new ArrayList<>();

    /**
     * 添加基础资料依赖字段设置监听器
     *
     * @param listener
     */
    public void addBaseDataColumnDependFieldSetListener(BaseDataColumnDependFieldSetListener listener) {
        baseDataColumnDependFieldSetListeners.add(listener);

    }

    /**
     * Only consulted by initQueryBy, and only when the or-query default is already on, so a
     * listener can turn or-query off but never on.
     */
    private List<CloseQueryByOrListener> queryByOrListeners = new ArrayList<>();

    /**
     * 添加闭包查询监听器
     *
     * @param listener
     */
    public void addQueryByOrListener(CloseQueryByOrListener listener) {
        queryByOrListeners.add(listener);

    }

    private List<ExpandListener> expandListeners = new ArrayList<>(10);

    /**
     * 添加展开、折叠控件监听器
     *
     * @param listener
     */
    public void addExpandListener(ExpandListener listener) {
        expandListeners.add(listener);

    }

    private List<SchemeValidateListener> schemeValidateListeners = new ArrayList<>(10);

    /**
     * after saving filter scheme listener
     *
     * @param schemeValidateListener
     */
    public void addSchemeValidateListener(SchemeValidateListener schemeValidateListener) {
        schemeValidateListeners.add(schemeValidateListener);
    }

    /**
     * The client flag "isNeedShareScheme" needs both this and
     * FilterSchemeUIProxy.isNeedShareScheme() to be true.
     */
    private boolean isNeedShareScheme = false;

    private LocaleString title;
    private String billFormId;
    private String entityId;

     /**
     * 是否支持方案共享
     *
     * @return
     */
    public boolean isNeedShareScheme() {
        return isNeedShareScheme;
    }

    /**
     * 是否支持方案共享
     *
     * @param isNeedShareScheme
     */
    public void setNeedShareScheme(boolean isNeedShareScheme) {
        this.isNeedShareScheme = isNeedShareScheme;
    }

    /**
     * 获取标题
     *
     * @return
     */
    @SimplePropertyAttribute
    public LocaleString getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param title 标题文本对象
     */
    public void setTitle(LocaleString title) {
        this.title = title;
    }

    /**
     * 设置单据标识
     *
     * @param billFormId
     */
    public void setBillFormId(String billFormId) {
        // Resets the cached entity type and filter model so both are rebuilt for the new form.
        // entityId is not reset, so getEntityType only derives it from the form when it is still
        // blank.
        this.billFormId = billFormId;
        entityType = null;
        filterModel = null;
    }

    public String getBillFormId() {
        return billFormId;
    }

    /**
     * 获取过滤模型类名
     */
    public String getFilterModelClassName() {
        return filterModelClassName;
    }

    public void setFilterModelClassName(String filterModelClassName) {
        this.filterModelClassName = filterModelClassName;
    }

    /**
     * 设置实体模型ID
     *
     * @param entityId 实体模型ID
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * 获取主实体类型
     *
     * @return
     */
    public MainEntityType getEntityType() {
        // A form id with no entity id yields the form config's entity type id. An explicitly set
        // entityId always wins over the form's.
        if (StringUtils.isNotBlank(billFormId) && StringUtils.isBlank(entityId)) {
            entityId = FormMetadataCache.getFormConfig(billFormId).getEntityTypeId();
        }

        if (StringUtils.isBlank(this.getEntityId())) {
            throw new KDException(BosErrorCode.metaNotFound, String.format(ResManager.loadKDString("%s实体标识不能为空。",
                    "FilterContainer_0", "bos-form-core", new Object[0]), this.getKey()));
        }

        // Looked up once and kept; setEntityType or setBillFormId are the only ways to replace or
        // clear it.
        if (entityType == null) {
            entityType = EntityMetadataCache.getDataEntityType(entityId);
        }

        if (entityType == null) {
            throw new KDException(BosErrorCode.metaNotFound,
                    String.format(ResManager.loadKDString("%s实体元数据不存在。",
                            "FilterContainer_1", "bos-form-core", new Object[0]), this.entityId));

        }
        return entityType;
    }

    private StringBuilder sb = new StringBuilder();

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    private CompareTypeConfig compareTypeConfig;

    private String linkQueryDescription;

    private LinkQueryPkIdCollection linkQueryPkIdCollection;

    /**
     * Entry entity priority is the context's, then the list cache's bill entry entity, then the
     * first entry entity computed from the visible entry entities and the list entity id.
     */
    private String getEntryEntity() {
        if (StringUtils.isNotBlank(getContext().getEntryEntity())) {
            return getContext().getEntryEntity();
        }
        String entryEntity = getListCache().getBillEntryEntity();
        if (StringUtils.isNotBlank(entryEntity)) {
            return entryEntity;
        }

        return getFirstEntryEntity(getFixedEntryEntityDtos(), this.getEntityType(), this.getContext().getBillListEntityId());
    }

    /**
     * Null means not yet known; isOrQuery() then reads the page cache and stores the result here.
     */
    private Boolean isOrQuery;

    @SdkInternal
    @Override
    public Map<String, Object> createClientConfig() {
        // Builds the client config: type, visibility, tips, collapse state, base-data fields with
        // search closed, filter mode, sharing and F7 scheme switches, and the trigger-search
        // switch. Listener events are fired here, so every client config rebuild runs them again.
        Map<String, Object> map = super.createClientConfig();
        map.put("type", ClientControlTypes.ListQueryPanel);
        if (isInvisible()) {
            map.put("vi", 0);
        } else {
            map.put("vi", getVisible());
        }
        if (this.getCtlTips() != null) {
            map.put("tips", this.getCtlTips());
        }

        if (!this.isDefCollapse()) {
            map.put("defaultCollapse", this.isDefCollapse());
        }

        SetFilterContainerBaseDataSearchClosedEvent setFilterContainerBaseDataSearchClosedEvent = new SetFilterContainerBaseDataSearchClosedEvent(this);
        for (SetFilterContainerBaseDataSearchClosedListener searchClosedListener : setFilterContainerBaseDataSearchClosedListeners) {
            searchClosedListener.setFilterContainerBaseDataSearchClosed(setFilterContainerBaseDataSearchClosedEvent);
        }

        final Collection<String> fieldNames = setFilterContainerBaseDataSearchClosedEvent.getFieldNames();
        if (!fieldNames.isEmpty()) {
            map.put("closeBaseDataFieldsSearch", fieldNames);
        }

        this.collectFilterMode(map);

        if (this.isNeedShareScheme && FilterSchemeUIProxy.isNeedShareScheme()) {
            map.put("isNeedShareScheme", true);
        }

        // Example: if the "enableF7Scheme" map is missing, or its entry is absent (defaulting to
        // "1") or anything but "0", F7 schemes count as enabled. The per-entity "enablescheme" is
        // then sent, with true when unset. The whole block applies only to lookup list views with
        // sharing enabled.
        Map<String, String> enableF7SchemeMap = (Map<String, String>) ListSysPublicParameter.loadCustom("enableF7Scheme");
        if (this.getView() instanceof IListView && this.isLookUp() && FilterSchemeUIProxy.isNeedShareScheme()
                && (enableF7SchemeMap == null || !"0".equals(enableF7SchemeMap.getOrDefault("enableF7Scheme", "1")))) {
            Object enableForScheme = ListBillParameterLoader.load(this.getEntityName(), "enablescheme");
            map.put("enablescheme", enableForScheme == null ? Boolean.valueOf(true) : enableForScheme);
        }

        // Only the exact string "0" for "listtriggersearch" on a list view turns off search on
        // load; a null or any other value leaves the client default.
        Object listtriggersearch = ListSysPublicParameter.option("listtriggersearch");
        if (this.getView() instanceof IListView && (listtriggersearch != null && listtriggersearch.equals("0"))) {
            map.put("triggersearch", false);
        }

        return map;
    }

    private static final String BOSFORMCORE = "bos-form-core";
    /**
     * Keys of the filter value map that travels through this class: "fastfilter" holds fast rows,
     * "customfilter" common rows and "schemefilter" scheme rows. Each row is a map such as
     * {FieldName:["org"], Compare:[...], Value:["1"]}.
     */
    private static final String FASTFILTER = "fastfilter";
    private static final String CUSTOMFILTER = "customfilter";
    private static final String SCHEMEFILTER = "schemefilter";
    private static final String FIEIDNAME = "FieldName";
    private static final String VALUE = "Value";
    private static final String SCHEME = "scheme";
    private static final String ADVANCE = "advance";
    private static final String MAINFILTERCONTENT = "mainFilterContent";

    /**
     * Only list views get filter-mode keys. A missing FilterGridView is replaced by a throwaway
     * instance so the design flag can still be computed.
     */
    private void collectFilterMode(Map<String, Object> map) {
        if(!(this.getView() instanceof IListView)){
            return;
        }
        SetFilterContainerFlatEvent setFilterContainerFlatEvent = new SetFilterContainerFlatEvent(this);

        FilterGridView filterGridView = getFilterGridView();
        if (filterGridView == null) {
            filterGridView = new FilterGridView();
        }

        Object gnewfilter = ListSysPublicParameter.option("gnewfilter");
        Optional<Integer> filterMode = this.getListCache().getFilterMode();
        // The designed layout counts as new when the grid view says so or the global "gnewfilter"
        // option is Boolean true. It is cached so users can later change the common filter layout
        // in personal settings.
        boolean isDesignNewFilter = ((filterGridView != null && filterGridView.isNewFilter()) || (gnewfilter != null && Boolean.TRUE.equals(gnewfilter)));
        // 缓存资料的新老版的设置值 ，以供资料器用户可以在个人基础设置里面修改普通过滤布局
        this.getListCache().setDesignNewFilter(isDesignNewFilter);
        if (filterGridView != null){
            filterGridView.setDesignerNewFilter(isDesignNewFilter);
        }

        // The user's cached mode wins over design. Example: cached mode 1 gives switchfiltermode
        // 1; cached mode 0 gives 0 even on a new-filter design; no cached mode falls back to
        // isDesignNewFilter.
        boolean isnewfilter = filterMode.isPresent() ? (filterMode.get() == 1) : isDesignNewFilter;

        // When no plugin choice is cached, flat-layout listeners are fired once. If they leave
        // isNewFilter false, false is cached and sent. Once a value is cached the listeners are
        // not fired again and "newfilter" is sent as false.
        Optional<Boolean> newFilter = this.getListCache().isNewFilter();
        if (!newFilter.isPresent()) {
            for (SetFilterContainerFlatListener setFilterContainerFlatListener : this.setFilterContainerFlatListeners) {
                setFilterContainerFlatListener.setFilterContainerFlat(setFilterContainerFlatEvent);
            }
            if (!setFilterContainerFlatEvent.isNewFilter()) {
                this.getListCache().setNewFilter(false);
                map.put("newfilter", false);
            }
        } else {
            map.put("newfilter", false);
        }


        map.put("switchfiltermode", isnewfilter ? 1 : 0);
    }

    /**
     * 常用、方案过滤模式切换<br>
     *
     * @param filterMode 1:切换为通用新版过滤布局<br>
     *                   0:切换至设计时启用的普通旧版过滤布局过滤布局<br>
     * @param filterView 过滤模式 common:常用  scheme:方案  <br>
     * @param schemeId
     */
    @SdkInternal
    public void switchFilterMode(int filterMode, String filterView, String schemeId) {

        // Filter values are read before any state changes, so their entry entity can be reused
        // after the switch. Mode 0 also clears the current scheme id, and the new mode is cached
        // either way.
        FilterContainerFilterValues cachedFilterValues = this.getCachedFilterValues();
        if (filterMode == 0) {
            this.getListCache().setSchemeId("");
        }
        this.getListCache().setFilterMode(filterMode);

        // 方案模式且未指定方案时，清空缓存的过滤条件
        if ("scheme".equals(filterView) && schemeId.isEmpty()) {
            // Only this branch skips metadata reload and rendering; it leaves empty cached values
            // for the client to fill. schemeId must not be null here, since isEmpty is called on
            // it.
            this.setCachedFilterValues(new FilterContainerFilterValues());
        } else {


            // The entry entity of the values cached before the switch is reused. It becomes the
            // entry entity the common defaults or the chosen scheme are parsed against.
            String entryEntity = cachedFilterValues.getEntryEntity();
            this.clearSelection();
            this.setMetadata();
            this.initFilterGridView();
            this.pluginInit();

            FilterControlHelper filterControlHelper = this.createFilterControlHelper();

            filterControlHelper.setSwitchModeListeners(this.switchModeListeners);
            // Clears any cached and-filter in or-query mode, since neither common defaults nor a
            // freshly loaded scheme carry one.
            this.cacheAndFilter(null);
            Map<String, List<Map<String, List<Object>>>> filterValues;
            // Common view: isCommonSearch makes pluginInit rebuild common values from context, and
            // buildDefaultFilter collects the designed defaults and caches them.
            if ("common".equals(filterView)) {
                this.isCommonSearch = true;
                filterValues = this.buildDefaultFilter(entryEntity);
                filterControlHelper.parseFilterValues(filterValues, entryEntity, null);
            } else {
                // Scheme view: an unknown scheme id leaves nothing parsed, but the page cache is
                // still saved and the control still rendered.
                FilterScheme currentScheme = getFilterModel().getScheme(schemeId);
                if (currentScheme != null) {
                    setSchemeId(currentScheme);
                    // Scheme rows are stored Base64-serialized and decoded here.
                    // buildSchemeFilterValues also caches them and loads them into the context's
                    // control filters.
                    filterValues = this.buildSchemeFilterValues(null, (List<Map<String, List<Object>>>) SerializationUtils.deSerializeFromBase64(currentScheme.getScheme()), currentScheme.getEntryEntity());
                    filterControlHelper.parseFilterValues(filterValues, entryEntity, null);
                }
            }

            this.savePageCache();
            this.renderControl(this.getFixedEntryEntityDtos());
        }
    }

    /**
     * Only schemes that are not fixed and that are shared or owned by the current user become the
     * cached current scheme. Every other case, including null, stores "" so no scheme is marked
     * current.
     */
    private void setSchemeId(FilterScheme scheme) {
        // 1.公共或者共享方案(判断是否是共享方案)
        // 2.我的方案,判断方案创建人和当前用户id是否一致
        if (scheme != null && !scheme.isFixed() && (scheme.isShare() || (scheme.getUserId() == RequestContext.get().getCurrUserId()))) {
            this.getListCache().setSchemeId(scheme.getId());
        } else {
            this.getListCache().setSchemeId("");
        }
    }

    /**
     * Returns the first FilterGridView among the items, or null when there is none.
     */
    private FilterGridView getFilterGridView() {
        for (Control item : this.getItems()) {
            if (item instanceof FilterGridView) {
                return (FilterGridView) item;
            }
        }
        return null;
    }

    /**
     * set pinned condition utils
     *
     * @param pinnedConditionCollection
     */
    public void setPinnedCondition(PinnedConditionCollection pinnedConditionCollection) {
        // Sends the collection's client data to the client method "setPinnedCondition". The
        // argument must not be null.
        this.clientViewProxy.invokeControlMethod(this.getKey(), "setPinnedCondition", new Object[]{pinnedConditionCollection.createClientData()});

    }

    /**
     * 构建常用过滤条件并缓存
     *
     * @param fastFilter
     * @param filter
     */
    private Map<String, List<Map<String, List<Object>>>> buildCommonFilterValues(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity) {

        // Besides returning {fastfilter, customfilter}, the values are handed to
        // FilterControlHelper.cacheFilterValues with the entry entity, so callers get caching as a
        // side effect.
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>();
        filterValues.put(FASTFILTER, fastFilter);
        filterValues.put(CUSTOMFILTER, filter);

        FilterControlHelper filterControlHelper = this.createFilterControlHelper();
        filterControlHelper.cacheFilterValues(fastFilter, filter, entryEntity);
        return filterValues;
    }

    /**
     * Defaults come from the fast and common grid views. If several views of one kind exist, the
     * last one wins. Fast defaults are also copied into searchValueMap, and the common view gets
     * its filter-mode settings first.
     */
    private Map<String, List<Map<String, List<Object>>>> buildDefaultFilter(String entryEntity) {
        List<Map<String, List<Object>>> fasetFilterValues = new ArrayList<>(10);
        List<Map<String, List<Object>>> filterValues = new ArrayList<>(10);
        for (Control item : this.getItems()) {
            if (item instanceof FastSearchGridView) {
                fasetFilterValues = ((FastSearchGridView) item).getDefaultFilterValues();
                setFastSearchValueMap(fasetFilterValues);
            } else if (item instanceof FilterGridView) {
                setFilterMode(item);
                filterValues = ((FilterGridView) item).getDefaultFilterValues();
            }
        }
        return this.buildCommonFilterValues(fasetFilterValues, filterValues, entryEntity);
    }

    /**
     * Returns the compare id of the first client item whose value equals a default value. Example:
     * defaults ["2"] and items [{value:"1"},{value:"2",compare:"x"}] give "x". With no defaults,
     * or no item carrying "compare", it returns null.
     */
    private String getCompareTypeId(CommonFilterColumn commonFilterColumn) {
        if (commonFilterColumn.getDefaultValues().isEmpty()) {
            return null;
        }
        List<Map<String, Object>> clientItems = commonFilterColumn.getClientItems();
        for (Object defaultValue : commonFilterColumn.getDefaultValues()) {
            for (Map<String, Object> clientItem : clientItems) {
                if (defaultValue.toString().equals(clientItem.get(VALUE2).toString())) {
                    if (clientItem.get("compare") != null) {
                        return clientItem.get("compare").toString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Columns match by field name. A custom base-data scheme column with an empty field name is
     * matched by its key instead. A null predicate means no extra condition.
     */
    private boolean isDefaultFilterColumn(CommonFilterColumn commonFilterColumn, FilterColumn schemeFilterColumn, Predicate<CommonFilterColumn> predicate) {
        boolean isFieldNameEqual = commonFilterColumn.getFieldName().equals(schemeFilterColumn.getFieldName());
        if (schemeFilterColumn instanceof CustomBaseDataSchemeFilterColumn) {
            CustomBaseDataSchemeFilterColumn filterColumn = (CustomBaseDataSchemeFilterColumn) schemeFilterColumn;
            if (filterColumn.isFieldNameEmpty()) {
                isFieldNameEqual = commonFilterColumn.getFieldName().equals(schemeFilterColumn.getKey());
            }
        }
        return (predicate == null ? true : predicate.test(commonFilterColumn)) && isFieldNameEqual;
    }

    /**
     * 转换基础资料为名称
     *
     * @param commonFilterColumn
     * @param schemeFilterColumn
     */
    private void convertDefaultValues(CommonFilterColumn commonFilterColumn, SchemeFilterColumn schemeFilterColumn) {

        // For base data, only default values that are non-blank combo item values are kept as ids.
        // Names are then loaded so the scheme column can show text while keeping the ids.
        if (commonFilterColumn.isBaseDataProp()) {

            List<Object> defaultValues = new ArrayList<>();
            List<Object> ids = new ArrayList<>();
            for (ComboItem comboItem : commonFilterColumn.getComboItems()) {
                if (StringUtils.isNotBlank(comboItem.getValue()) && commonFilterColumn.getDefaultValues().contains(comboItem.getValue())) {
                    ids.add(comboItem.getValue());
                }
            }
            if (!ids.isEmpty()) {
                IDataEntityProperty latestParent = commonFilterColumn.getLatestParent();
                IBasedataField prop = (IBasedataField) latestParent;
                DynamicObjectType dynamicComplexPropertyType = (DynamicObjectType) prop.getComplexType();
                // Converts the string ids to the referenced type's real primary key type before
                // loading the referenced data in one batch.
                List<Object> rpkList = TypeChange.getRealPkList(dynamicComplexPropertyType, ids);
                Map<Object, DynamicObject> dataMap = this.getModel().loadReferenceDataBatch(dynamicComplexPropertyType, rpkList.toArray());
                for (Map.Entry<Object, DynamicObject> data : dataMap.entrySet()) {
                    // Multi-language text columns take the localized string. Primary-key columns
                    // take the field's display property when one is set. Other columns take the
                    // property value itself.
                    IDataEntityProperty refProp = schemeFilterColumn.getFilterField().getFieldProp();
                    if (refProp instanceof MuliLangTextProp) {
                        defaultValues.add(data.getValue().getString(refProp.getName()));
                        continue;
                    }
                    if (refProp instanceof PKFieldProp && StringUtils.isNotBlank(((IBasedataField) latestParent).getDisplayProp())) {
                        String displayProp = ((IBasedataField) latestParent).getDisplayProp();
                        MainEntityType complexType = (MainEntityType) ((IBasedataField) latestParent).getComplexType();
                        refProp = complexType.findProperty(displayProp);
                    }
                    Object defaultValueObj = data.getValue().get(refProp);

                    // A missing value becomes "" rather than null, so the defaults list never
                    // holds nulls.
                    defaultValues.add(defaultValueObj == null ? "" : defaultValueObj.toString());
                }
            }
            // Id values and default values are set even when no id matched, so stale values from
            // an earlier call are replaced by empty lists.
            schemeFilterColumn.setIdValues(ids.stream().map(Object::toString).collect(Collectors.toList()));
            schemeFilterColumn.setDefaultValues(defaultValues);

        } else {
            schemeFilterColumn.setDefaultValues(commonFilterColumn.getDefaultValues());
        }
    }

    /**
     * A compare type set on a combo item wins. In that case default values are not copied into the
     * scheme column.
     */
    private void initDefaultValues(CommonFilterColumn commonFilterColumn, SchemeFilterColumn schemeFilterColumn) {
        //常用过滤指定比较类型优先
        String defaultCompareTypeId = getCompareTypeId(commonFilterColumn);

        if (defaultCompareTypeId != null) {
            schemeFilterColumn.setDefaultCompareType(defaultCompareTypeId);
        } else {
            IFieldHandle fieldProp = (IFieldHandle) schemeFilterColumn.getFilterField().getSrcFieldProp();
            // More than one default value selects the field's multi-value compare type. Example:
            // defaults ["a","b"] give getDefaultMultiCompareTypeId.
            if (commonFilterColumn.getDefaultValues().size() > 1) {
                schemeFilterColumn.setDefaultCompareType(fieldProp.getDefaultMultiCompareTypeId());
            } else {
                // 主键字段取其所属基础资料属性的主键比较类型
                if ("id".equals(schemeFilterColumn.getFilterField().getFieldProp().getName())) {
                    // For an "id" field, the first primary-key compare type id of the owning
                    // base-data field is used, so that list must not be empty.
                    schemeFilterColumn.setDefaultCompareType(((IFieldHandle) schemeFilterColumn.getFilterField().getLatestParent()).getPkPropCompareTypeIds().get(0));
                } else {
                    schemeFilterColumn.setDefaultCompareType(fieldProp.getDefaultCompareTypeId());
                }

            }
            convertDefaultValues(commonFilterColumn, schemeFilterColumn);
        }

    }

    /**
     * A saved user scheme-filter config wins. Its rows with "v" equal to 1 list the keys to pin.
     * Example: rows [{k:"org",v:1},{k:"no",v:0}] give ["org"]. With no saved config, the pinned
     * keys come from matching common columns.
     */
    private List<String> getFixedFilters(List<FilterColumn> commonFilterColumns, List<FilterColumn> schemeFilterColumns) {
        Map<String, Object> myuserSchemeFilterConfig = this.getMyuserSchemeFilterConfig();
        if (myuserSchemeFilterConfig == null || myuserSchemeFilterConfig.isEmpty()) {
            return this.getInitFixFilters(commonFilterColumns, schemeFilterColumns);
        } else {
            List<String> fixFilters = new ArrayList<>(myuserSchemeFilterConfig.size());
            List<Map<String, Object>> rows = (List<Map<String, Object>>) myuserSchemeFilterConfig.get("rows");
            for (Map<String, Object> row : rows) {
                Object vi = row.get("v");
                Object k = row.get("k");
                if (k != null && vi != null) {
                    // "v" may arrive as a number or a string; parsing its text accepts both.
                    if (Integer.parseInt(vi.toString()) == 1) {
                        fixFilters.add(k.toString());
                    }
                }
            }
            return fixFilters;
        }
    }

    @NotNull
    private List<String> getInitFixFilters(List<FilterColumn> commonFilterColumns, List<FilterColumn> schemeFilterColumns) {
        // Every scheme column whose field matches any common column is pinned by filter field
        // name. Empty lists on either side give an empty result.
        if (schemeFilterColumns.isEmpty() || commonFilterColumns.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<String> fixFilters = new ArrayList<>(schemeFilterColumns.size());
        for (FilterColumn schemeFilterColumn : schemeFilterColumns) {
            for (FilterColumn filterColumn : commonFilterColumns) {
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                if (this.isDefaultFilterColumn(commonFilterColumn, schemeFilterColumn, null)) {
                    fixFilters.add(schemeFilterColumn.getFilterFieldName());
                }
            }
        }
        return fixFilters;
    }

    /**
     * Only common columns marked must-input produce default scheme rows. Each matching scheme
     * column gets its compare type and default values from the common column.
     */
    private List<FilterColumn> getDefaultSchemeFilterColumns(List<FilterColumn> commonFilterColumns, List<FilterColumn> schemeFilterColumns) {
        List<FilterColumn> defaultSchemeFilterColumns = new ArrayList<>();
        if (schemeFilterColumns.isEmpty() || commonFilterColumns.isEmpty()) {
            return defaultSchemeFilterColumns;
        }

        for (FilterColumn schemeFilterColumn : schemeFilterColumns) {
            for (FilterColumn filterColumn : commonFilterColumns) {
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                if (this.isDefaultFilterColumn(commonFilterColumn, schemeFilterColumn, CommonFilterColumn::isMustInput)) {
                    this.initDefaultValues(commonFilterColumn, (SchemeFilterColumn) schemeFilterColumn);
                    defaultSchemeFilterColumns.add(schemeFilterColumn);
                }
            }
        }
        return defaultSchemeFilterColumns;

    }

    /**
     * 为过滤容器绑定单据列表，查询时由过滤容器驱动单据列表刷新
     *
     * @param billListId
     */
    @Deprecated
    @SdkInternal
    @KSMethod
    public void addSearchClickListener(String billListId) {


        // Returns silently when no control with that key exists. The control must be a BillList,
        // or the cast throws.
        BillList list = (BillList) this.getView().getControl(billListId);
        if (list == null) {
            return;
        }
        // 单据列表和过滤容器共用同一个控制上下文
        list.setContext(this.getContext());

        // Per search: the current and-filter and filter values go into the shared context,
        // link-query ids are added as a filter, list plugins get the event, and the list is bound.
        this.addSearchClickListener(searchClickEvent -> {

            // 为了在单据列表数据绑定时能将当前条件组传递过去
            FilterControlHelper filterControlHelper = createFilterControlHelper();
            // getAndFilter is null unless or-query is on, so outside or-query the helper gets no
            // separate and-filter.
            filterControlHelper.setAndFilter(this.getAndFilter());
            filterControlHelper.buildContext(searchClickEvent.getFilterValues(), false);
            // 联查时列表只显示联查的单据
            if (!getLinkQueryPkIdCollection().isEmpty()) {
                // The link-query filter is added to the client query filters, so the list only
                // shows the linked rows.
                getContext().getClientQueryFilterParameter().getQFilters().add(getLinkQueryPkIdCollection().toQFilter());
            }

            // 将当前条件组封装为给插件使用的事件
            final FilterContainerSearchClickArgs filterContainerSearchClickArgs = new FilterContainerSearchClickArgs(searchClickEvent);

            // 为了将事件发送到单据列表插件
            FormViewPluginProxy formViewPluginProxy = this.getView().getService(FormViewPluginProxy.class);
            if (formViewPluginProxy instanceof ListViewPluginProxy) {
                ((ListViewPluginProxy) formViewPluginProxy).fireFilterContainerSearchClick(filterContainerSearchClickArgs);
            }

            // The event's filter parameter is nulled so the list reads its conditions from the
            // shared context.
            searchClickEvent.setFilterParameter(null);
            if ((this.getView() instanceof IListView)) {
                IListView listView = (IListView) this.getView();
                listView.setSelectedMainOrgIds(this.filterModel.getSelectedMainOrgIds());
            }
            list.bindData(new BindingContext(searchClickEvent.getSource(), 0));
        });
    }

    /**
     * 默认的过滤集合
     *
     * @return
     */
    private List<Map<String, List<Object>>> getDefaultFastFilterValues() {
        // The last FastSearchGridView's columns are used. Without one, the list stays empty and
        // the search-all row has no field names.
        List<FilterColumn> fastFilterColumns = new ArrayList<>();

        for (Control item : getItems()) {
            if (item instanceof FastSearchGridView) {
                fastFilterColumns = ((FastSearchGridView) item).getFilterColumns();
            }
        }

        List<Map<String, List<Object>>> defaultFastFilterValues;

        // Search-all form applies when quickSearchAll is on and a search-all value exists, or when
        // no search fields are set. One row is then built spanning every fast column, and only
        // when search-all values exist; otherwise the result is empty.
        if ((this.isQuickSearchAll() && searchValueMap.containsKey(FASTFILTER_ALL_KEY)) || getSearchFields().isEmpty()) {
            defaultFastFilterValues = new ArrayList<>();
            List<Object> defValues = new ArrayList<>();
            if (searchValueMap.get(FASTFILTER_ALL_KEY) != null) {
                defValues = searchValueMap.get(FASTFILTER_ALL_KEY);
            }

            if (!defValues.isEmpty()) {
                List<Object> fieldNames = new ArrayList<>(10);
                for (FilterColumn filterColumn : fastFilterColumns) {
                    fieldNames.add(filterColumn.getFilterField().getFieldName());
                }
                this.initDefaultFastFilterValues(defaultFastFilterValues, fieldNames, defValues);
            }

        } else {
            // Otherwise each fast column yields its own row, and those values are recorded in
            // searchValueMap.
            defaultFastFilterValues = AbstractFilterGridView.getFilterValues(fastFilterColumns, this.getEntityType());
            this.setFastSearchValueMap(defaultFastFilterValues);
        }
        return defaultFastFilterValues;
    }

    /**
     * Runs only when a "mainFilterContent" entry exists. The entry sets the smart-filter flag and
     * content that renderControl sends under "smart".
     */
    private void buildSmartFilterContent() {
        if (this.searchValueMap.containsKey(MAINFILTERCONTENT)) {
            mainFilterFlag = true;
            mainFilterContent = this.searchValueMap.get(MAINFILTERCONTENT);
            Object mainFilters = this.searchValueMap.get("mainFilters");
            if (mainFilters != null) {
                // "mainFilters" holds the JSON of an NLP response. Each filter value is turned
                // from caption or date text into a combo value or formatted date against the
                // scheme column of the same field.
                NlpAnalysisHttpResponse response = SerializationUtils.fromJsonString(String.valueOf(mainFilters), NlpAnalysisHttpResponse.class);
                List<NlpAnalysisHttpResponse.DataBean.FilterBean> filter = response.getData().getFilter();
                Map<String, FilterColumn> columnMap = this.getColumnName();

                filter.forEach(filterBean -> {
                    List<String> valueList = filterBean.getValue();
                    String fieldName = filterBean.getField();
                    FilterColumn filterColumn = columnMap.get(fieldName);
                    List<String> convertList = valueList.stream().map(word -> this.convertDescToCompare(word, filterColumn)).collect(Collectors.toList());
                    filterBean.setValue(convertList);
                });
                mainFilter = response.getData();
            }
        }
    }

    /**
     * Builds one search-all row. Example: fields [a,b] and values ["x"] give {FieldName:[a,b],
     * Compare:[], Value:["x"]}.
     */
    private void initDefaultFastFilterValues(List<Map<String, List<Object>>> defaultFastFilterValues, List<Object> fieldNames, List<Object> defValues) {
        Map<String, List<Object>> filter = new HashMap<>();
        List<Object> compares = new ArrayList<>();

        filter.put(FIEIDNAME, fieldNames);
        filter.put("Compare", compares);
        filter.put(VALUE, defValues);
        defaultFastFilterValues.add(filter);
    }

    /**
     * Keys each row by its first field name. Every row must have a non-empty FieldName list, or
     * get(0) throws.
     */
    private void setFastSearchValueMap(List<Map<String, List<Object>>> defaultFastFilterValues) {
        for (Map<String, List<Object>> map : defaultFastFilterValues) {
            this.searchValueMap.put(map.get("FieldName").get(0).toString(), map.get("Value"));
        }
    }

    private String getIsOrQueryKey() {
        return "ioq";
    }

    /**
     * 缓存闭包查询标识
     *
     * @param isOrQuery
     */
    private void cacheIsOrQuery(boolean isOrQuery) {
        // Stored both in the page cache under "ioq" and in the field, so later requests read the
        // same choice without recomputing it.
        IPageCache pageCache = this.getView().getService(IPageCache.class);

        // 闭包
        pageCache.put(this.getIsOrQueryKey(), Boolean.toString(isOrQuery));
        this.isOrQuery = isOrQuery;
    }

    /**
     * Field first, then page cache, then false. The read value is stored in the field, so the page
     * cache is read at most once per instance.
     */
    private boolean isOrQuery() {
        if (this.isOrQuery != null) {
            return isOrQuery;
        }

        IPageCache pageCache = this.getView().getService(IPageCache.class);

        // 闭包
        String isOrQueryStr = pageCache.get(this.getIsOrQueryKey());
        if (isOrQueryStr != null) {
            boolean isOrQuery = Boolean.parseBoolean(isOrQueryStr);
            this.isOrQuery = isOrQuery;
            return isOrQuery;
        } else {
            this.isOrQuery = false;
            return false;
        }
    }

    /**
     * Reads the field directly rather than getContext(), so checking lookup mode never creates a
     * context. No context means not lookup.
     */
    boolean isLookUp() {
        return this.context != null ? this.context.isLookup() : false;
    }

    /**
     * Order matters: metadata is loaded before cached values go into the context, the or-query
     * choice is made before grid views read it, and schemes and defaults are loaded before
     * super.bindData. The page cache is saved last.
     */
    @Override
    public void bindData(BindingContext bctx) {

        BeforeBindDataEvent beforeBindDataEvent = new BeforeBindDataEvent(this);

        for (BeforeBindDataListener beforeBindDataListener : beforeBindDataListeners) {
            beforeBindDataListener.beforeBindData(beforeBindDataEvent);
        }
        this.setMetadata();
        // 用缓存的过滤条件初始化上下文
        this.initContextControlFilters();
        // 联查时不执行默认值逻辑
        this.getContext().setInitDefaultValues(getLinkQueryPkIdCollection().isEmpty());
        // The fresh or-query choice is stored in the field before initFilterGridView, so scheme
        // views read it rather than an older cached one.
        this.isOrQuery = this.initQueryBy();
        this.initFilterGridView();
        this.pluginInit();

        // metStr only gathers diagnostics for the error log written when default filters fail with
        // variableNameNotFound.
        List<EntryEntityDto> fixedEntryEntityDtos = this.getFixedEntryEntityDtos();
        String metStr = "FilterContainer.bindData log:";
        if (this.entityType == null) {
            metStr += " entityType is null. ";
        }
        if (StringUtils.isNotBlank(billFormId)) {
            metStr += (" billFormId = " + this.billFormId + ", entityid = " + FormMetadataCache.getFormConfig(this.billFormId).getEntityTypeId());
        } else if (StringUtils.isNotBlank(entityId)) {
            metStr += (" billFormId is null , entityid = " + this.entityId);
        }

        MainEntityType met = this.getEntityType();
        metStr += String.format(".  getEntityType: formid=%s, entityid=%s, propnames=%s", this.billFormId, this.entityId, met.getProperties().toString());
        String billListEntityId = this.getBillListEntityId();

        ShardingMetadataService shardingMetadataService = new ShardingMetadataServiceImpl();
        // Or-query is turned off for entities on sharded storage, and the result is cached either
        // way.
        if (isOrQuery && shardingMetadataService.isXDBEnableByEntity(billListEntityId)) {
            isOrQuery = false;
        }
        this.cacheIsOrQuery(isOrQuery);

        String firstEntryEntity = this.getFirstEntryEntity(fixedEntryEntityDtos, met, billListEntityId);

        IFilterModel schemeFilterModel = this.getFilterModel();
        // The filter model's form id is the bill form id when set, else the entity id.
        schemeFilterModel.setFormId(this.getBillFormId() == null ? this.getEntityId() : this.getBillFormId());

        List<FilterScheme> allSchemeList = new ArrayList<>();
        List<FilterScheme> filterSchemes = new ArrayList<>();
        List<FilterScheme> sharedSchemeList = new ArrayList<>();
        // Lookup lists use F7 scheme lists, and only when the entity's "enablescheme" parameter is
        // unset or parses true. Normal lists always load their own and shared schemes.
        if (this.isLookUp()) {
            boolean isEnableForScheme = true;
            // 判断管控参数f7列表是否开启方案功能，若没有设置或不为false，都表示开启
            Object enableForScheme = ListBillParameterLoader.load(this.getEntityName(), "enablescheme");
            if (enableForScheme != null) {
                isEnableForScheme = Boolean.parseBoolean(enableForScheme.toString());
            }
            if (isEnableForScheme) {
                filterSchemes = schemeFilterModel.getF7SchemeList();
                sharedSchemeList = schemeFilterModel.getF7SharedSchemeList();
            }
        } else if (!this.isLookUp()) {
            filterSchemes = schemeFilterModel.getSchemeList();
            sharedSchemeList = schemeFilterModel.getSharedSchemeList();
        }
        // 设置分享方案的默认状态
        List<String> idList = sharedSchemeList.stream().map(scheme -> scheme.getId()).collect(Collectors.toList());
        // Each shared scheme's default flag is reset from the per-user share records: "1" marks it
        // default, any other value or no record clears it.
        if (CollectionUtils.isNotEmpty(idList)) {
            Map<String, String> map = filterModel.getShareSchemeByIdList(idList, RequestContext.get().getCurrUserId());
            for (FilterScheme scheme : sharedSchemeList) {
                if (map.containsKey(scheme.getId()) && "1".equals(map.get(scheme.getId()))) {
                    scheme.setDefault(true);
                } else {
                    scheme.setDefault(false);
                }
            }
        }
        allSchemeList.addAll(filterSchemes);
        allSchemeList.addAll(sharedSchemeList);
        // A context entry entity is kept as the first entry entity only if it is one of the
        // visible entry entities. With none set, the computed first one is written to the context.
        if (!StringUtils.isBlank(getContext().getEntryEntity())) {
            String entryEntity = getContext().getEntryEntity();
            for (EntryEntityDto entryEntityDto : fixedEntryEntityDtos) {
                if (entryEntity.equals(entryEntityDto.getKey())) {
                    firstEntryEntity = entryEntity;
                    getContext().setEntryEntity(firstEntryEntity);
                    break;
                }
            }
        } else {
            getContext().setEntryEntity(firstEntryEntity);
        }

        // Link query: cached values are emptied, the fast filter is cleared, and the client filter
        // is only the linked ids with no main-org limit. No scheme is marked default, and no
        // default filters are loaded.
        if (!getLinkQueryPkIdCollection().isEmpty()) {
            FilterContainerFilterValues cachedFilterValues = new FilterContainerFilterValues(new ArrayList<>(), CUSTOMFILTER, new ArrayList<>(), firstEntryEntity);
            this.setCachedFilterValues(cachedFilterValues);
            this.getContext().setFastQueryFilterParameter(new FilterParameter());
            this.getContext().setClientQueryFilterParameter(new FilterParameter(this.getLinkQueryPkIdCollection().toQFilter(), ""));
            // 跨业务组，不走缓存的业务组id
            this.getContext().setMainOrgNoLimit(true);
            // 清空缓存的业务组
            this.selectedMainOrgIds = new ArrayList<>();
            this.renderControl(fixedEntryEntityDtos);
            FilterSchemeService.initFilterSchemesToDefaultToFalse(allSchemeList);
        } else {
            // 加载默认过滤方案
            try {
                this.loadDefaultFilters(allSchemeList, fixedEntryEntityDtos, firstEntryEntity);
            } catch (KDBizException e) {
                // Only variableNameNotFound gets the metadata diagnostics logged. Every
                // KDBizException is rethrown unchanged.
                if (e.getErrorCode().equals(BosErrorCode.variableNameNotFound)) {
                    EntityMetadataProvider provider = new EntityMetadataProvider();
                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append(String.format("dt:name=%s, props=%s, setEntityType:%s", met.getName(), metStr, this.sb.toString()))
                            .append("entityid:").append(this.entityId).append("; redis props:")
                            .append(provider.getDataEntityType(this.entityId).getProperties().toString()).append("entityid:").append(this.entityId)
                            .append("; local props:").append(EntityMetadataCache.getDataEntityType(this.entityId).getProperties().toString());
                    log.error(this.fillAppid(errorMsg.toString()), e);
                }
                throw e;
            }
        }

        // Only an entity parameter "searchorforfast" parsing false sends the "u" action with
        // useOrReplaceBlank false. A missing parameter leaves the client default.
        Object searchorforfast = ListBillParameterLoader.load(getEntityName(), "searchorforfast");
        if (searchorforfast != null && !Boolean.parseBoolean(searchorforfast.toString())) {
            IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
            Map<String, Object> dataMap = new HashMap<>(8);
            dataMap.put("k", this.getKey());
            dataMap.put("useOrReplaceBlank", false);
            proxy.addAction("u", dataMap);
        }

        // Same search-all test as getDefaultFastFilterValues; in that mode the client gets the
        // whole searchValueMap as its fast condition.
        if ((this.isQuickSearchAll() && searchValueMap.containsKey(FASTFILTER_ALL_KEY)) || this.getSearchFields().isEmpty()) {
            this.clientViewProxy.invokeControlMethod(this.getKey(), "setFastCondition", new Object[]{this.searchValueMap});
        }

        ArchiveUIProxy archiveUIProxy = new ArchiveUIProxy(this, this.getEntityType().getDBRouteKey(), this.getEntityType().getName());
        archiveUIProxy.setArchiveInfo();

        // Both own and shared scheme lists are sent to the client with scheme bodies in Base64.
        FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
        // 方案转换成64base编码
        filterSchemeUIProxy.loadSchemeList(filterSchemes, sharedSchemeList, false, SchemeCodeType.BASE64);
        super.bindData(bctx);

        AfterBindDataEvent afterBindDataEvent = new AfterBindDataEvent(this);

        for (AfterBindDataListener afterBindDataListener : afterBindDataListeners) {
            afterBindDataListener.afterBindData(afterBindDataEvent);
        }
        // Runs after super.bindData and the after-bind listeners, so the link-query label is set
        // on a control already bound.
        if (!getLinkQueryPkIdCollection().isEmpty()) {
            setLinkQuery();
        }
        this.requestOpenNlpSearch();

        this.savePageCache();

    }

    /**
     * Query entities report their underlying entity name, other entities their own name. Parameter
     * loads such as "enablescheme" use this name.
     */
    private String getEntityName() {

        MainEntityType mainEntityType = this.getEntityType();
        String entityName = mainEntityType instanceof QueryEntityType ? ((QueryEntityType) mainEntityType).getEntityName() : mainEntityType.getName();
        return entityName;
    }

    /**
     * Only non-mobile list views can use or-query. Example: "orm.crossdb.enable" set to "true",
     * tenant "orquery.enable" parsing true, or license model type 4 each turn it on. Listeners are
     * then asked and may turn it off. All other views return false.
     */
    private boolean initQueryBy() {
        boolean queryByOr = false;
        if ((this.getView() instanceof IListView) && !(this.getView() instanceof IMobileListView)) {
            String orQueryMcPara = SystemPropertyUtils.getProptyByTenant("orquery.enable", RequestContext.get().getTenantId());
            queryByOr = StringUtils.equals(System.getProperty("orm.crossdb.enable"), "true") ||
                    Boolean.parseBoolean(orQueryMcPara) ||
                    CoreLicenseServiceFacade.getModelType() == 4;
            CloseQueryByOrEvent setQueryByOrEvent = new CloseQueryByOrEvent(this);
            setQueryByOrEvent.setQueryByOr(queryByOr);
            // 假如默认是开启的才需要调用产品层的插件
            if (queryByOr) {
                for (CloseQueryByOrListener queryByOrListener : this.queryByOrListeners) {
                    queryByOrListener.setQueryByOr(setQueryByOrEvent);
                }
            }

            queryByOr = setQueryByOrEvent.isQueryByOr();
        }
        return queryByOr;
    }

    /**
     * Uses the list entity id when it is set and differs from the main entity's name, otherwise
     * the main entity's name.
     */
    private String getFirstEntryEntity(List<EntryEntityDto> fixedEntryEntityDtos, MainEntityType met, String billListEntityId) {
        return ViewCommonUtil.getFirstEntryEntity(!StringUtils.isBlank(billListEntityId) && !met.getName().equals(billListEntityId) ? billListEntityId : met.getName(), fixedEntryEntityDtos);
    }

    /**
     * Only non-empty cached values replace the context's control filters, so an empty cache leaves
     * what the context already holds.
     */
    private void initContextControlFilters() {
        if (!this.getCachedFilterValues().isEmpty()) {
            ControlFilters controlFilters = new ControlFilters(this.getCachedFilterValues().getFastFilterValues(), this.getCachedFilterValues().getOtherFilterValues());
            this.getContext().setControlFilters(controlFilters);
        }
    }

    /**
     * Tells the client whether NLP search is open for the form, using the bill form id or else the
     * entity id.
     */
    private void requestOpenNlpSearch() {
        String entityNumber = this.getBillFormId() == null ? this.getEntityId() : this.getBillFormId();
        this.clientViewProxy.invokeControlMethod(this.getKey(), "nlpFunctionOpen", new Object[]{ViewCommonUtil.checkOpenNlp(entityNumber)});
    }

    /**
     * Value precedence: cached values, then the default scheme, then common defaults (not in
     * lookup), then, in lookup, fast defaults alone. Whichever source is used, every other scheme
     * is marked not default.
     */
    private void loadDefaultFilters(List<FilterScheme> filterSchemes, List<EntryEntityDto> fixedEntryEntityDtos, String firstEntryEntity) {
        FilterControlHelper filterControlHelper = createFilterControlHelper();
        // Main orgs are always checked when values come from the cache. Otherwise the system
        // property "bos.filter.isNeedCheckMainOrgs" decides, defaulting to false.
        boolean isNeedCheckMainOrgs = false;
        if (!getCachedFilterValues().isEmpty()) {
            isNeedCheckMainOrgs = true;
        } else {
            // 根据参数决定是否校验业务组
            isNeedCheckMainOrgs = Boolean.parseBoolean(System.getProperty("bos.filter.isNeedCheckMainOrgs", "false"));
        }
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>();
        // 如果缓存中有过滤条件，就将这个条件解析出来构建
        if (!this.getCachedFilterValues().isEmpty()) {
            filterValues = this.getCachedFilterValues().createMapFilterValues();
            this.getContext().setEntryEntity(this.getCachedFilterValues().getEntryEntity());
        }

        if (filterValues.isEmpty()) {
            // 加载过滤方案
            filterValues = this.loadSchemeList(filterSchemes, fixedEntryEntityDtos, firstEntryEntity);
            // The flex flag is recorded only when values came from a scheme, since only scheme
            // rows can name flex property columns.
            this.getListCache().setHasFlexFilter(this.checkFlexPropFieldsExists(filterValues));
        } else {
            // 设置方案默认值为false
            FilterSchemeService.initFilterSchemesToDefaultToFalse(filterSchemes);
        }
        // 如果为空，常用方式
        if (filterValues.isEmpty()) {
            // Outside lookup this always yields a non-empty map holding both keys, so the lookup
            // branch below can only be taken in lookup mode.
            if (!this.getContext().isLookup()) {
                filterValues = this.buildDefaultFilter(firstEntryEntity);
            }
            // 设置方案默认值为false
            FilterSchemeService.initFilterSchemesToDefaultToFalse(filterSchemes);
        }
        if (this.getContext().isLookup() && filterValues.isEmpty()) {
            filterControlHelper.buildContext(this.buildCommonFilterValues(getDefaultFastFilterValues(), new ArrayList<Map<String, List<Object>>>(), firstEntryEntity), isNeedCheckMainOrgs);
        } else {
            filterControlHelper.buildContext(filterValues, isNeedCheckMainOrgs);
        }

        // Smart content is built after the context, so the converted NLP filters go out with the
        // render that follows.
        buildSmartFilterContent();

        this.renderControl(fixedEntryEntityDtos);
    }

    /**
     * The label shows how many ids are linked, unless setLinkQueryDescription supplied a non-blank
     * text, which replaces it.
     */
    private void setLinkQuery() {
        Map<String, Object> clientMeta = new HashMap<>();
        String description = String.format(ResManager.loadKDString("联查：%s条",
                "FilterContainer_17", "bos-form-core", new Object[0]), this.getLinkQueryPkIdCollection().size());
        if (StringUtils.isNotBlank(getLinkQueryDescription())) {
            description = getLinkQueryDescription();
        }
        clientMeta.put("content", description);
        this.clientViewProxy.invokeControlMethod(this.getKey(), "setLinkQuery", new Object[]{clientMeta});
    }

    /**
     * 关闭联查标签，并按缓存的过滤条件重新查询
     */
    @Deprecated
    public void closeLinkQuery() {
        // Emptying the link ids both in the field and the list cache ends link mode. The cached
        // filter values are then searched again with their own entry entity.
        this.putLinkQueryPkIdCollection(new LinkQueryPkIdCollection());
        FilterContainerFilterValues cachedFilterValues = this.getCachedFilterValues();
        this.fireFilterSearchClickByCache(cachedFilterValues.createMapFilterValues(), cachedFilterValues.getEntryEntity(), null);
    }

    /**
     * 收起、展开
     *
     * @param isExpand
     */
    public void expand(boolean isExpand) {
        // Fires every ExpandListener with one shared event; this method sends nothing to the
        // client.
        ExpandEvent expandEvent = new ExpandEvent(this, isExpand);
        for (ExpandListener expandListener : expandListeners) {
            expandListener.expand(expandEvent);
        }
    }

    /**
     * Keeps the list entity, its direct child entries, and children of those. Example: list "bill"
     * with entries e1 (parent bill), s1 (parent e1), x (parent y) gives [bill, e1, s1]. The first
     * kept entry with no parent is renamed in place to the localized basic-info caption.
     */
    private List<EntryEntityDto> getFixedEntryEntityDtos() {
        String billListEntityId = this.getBillListEntityId();
        List<EntryEntityDto> entryEntityDtos = this.getEntryEntityDtos();
        List<EntryEntityDto> finalEntryEntityDtos = new ArrayList<>();

        for (EntryEntityDto entryEntityDto : entryEntityDtos) {
            if (entryEntityDto.getKey().equals(billListEntityId)) {
                finalEntryEntityDtos.add(entryEntityDto);
                continue;
            }
            if (entryEntityDto.getParentKey().equals(billListEntityId)) {
                finalEntryEntityDtos.add(entryEntityDto);
                for (EntryEntityDto childEntryDto : entryEntityDtos) {
                    if (entryEntityDto.getKey().equals(childEntryDto.getParentKey())) {
                        finalEntryEntityDtos.add(childEntryDto);
                    }
                }
            }
        }
        for (EntryEntityDto entryEntityDto : finalEntryEntityDtos) {
            if (StringUtils.isEmpty(entryEntityDto.getParentKey())) {
                entryEntityDto.setName(new LocaleString(ResManager.loadKDString("基本信息",
                        "FilterContainer_2", "bos-form-core", new Object[0])));
                break;
            }
        }
        return finalEntryEntityDtos;
    }

    /**
     * A list entity id set on the context wins; otherwise the main entity's name is used.
     */
    private String getBillListEntityId() {
        return this.getContext().getBillListEntityId() != null ? this.getContext().getBillListEntityId() : this.getEntityType().getName();
    }

    /**
     * With no bill form id, only the client metadata is refreshed. Otherwise the designed
     * FilterContainer stored in the form's filter metadata replaces this control's items and
     * several display settings.
     */
    private void setMetadata() {
        if (StringUtils.isBlank(this.billFormId)) {
            this.updateControlMeta();
        } else {
            // 表单配置获取
            Map<String, Object> meta = FormMetadataCache.getFilterMeta(this.billFormId);
            // Form filter metadata stores the designed control as JSON under the simple class name
            // "FilterContainer".
            if (meta != null && meta.containsKey(FilterContainer.class.getSimpleName())) {
                String strFilterContainer = (String) meta.get(FilterContainer.class.getSimpleName());
                FilterContainer filterContainer = (FilterContainer) ControlTypes.fromJsonString(strFilterContainer);

                // A title or compare-type config already present at runtime is kept. Visibility,
                // tips, quick search and collapse are always taken from design.
                if (StringUtils.isBlank(this.title)) {
                    this.title = filterContainer.getTitle();
                    getListCache().setFilterContainerTitle(this.title);
                }

                if (getCompareTypeConfig() == null) {
                    this.setCompareTypeConfig(filterContainer.getCompareTypeConfig());
                }
                // The context gets the field compare-type map built from the compare-type config,
                // so searches outside this control use the same compare types.
                this.getContext().setFieldCompareTypeMap(this.getFieldCompareTypeMap());
                this.setVisible(filterContainer.getVisible());
                if (filterContainer.getCtlTips() != null) {
                    this.setCtlTips(filterContainer.getCtlTips());
                }
                this.quickSearchAll = filterContainer.isQuickSearchAll();
                this.setDefCollapse(filterContainer.isDefCollapse());
                // 清除已经存在的item，避免错误数据
                this.getItems().clear();
                // Items are cleared and then copied from the parsed control, so runtime items
                // never mix with designed ones.
                getItems().addAll(filterContainer.getItems());
                this.updateControlMeta();
            }
        }
    }

    /**
	 * obtain the meta of the filter container ,and set the control of fastfilter,
	 * commonfitler and schemefilter
	 */
    @Deprecated
    @KSMethod
    public void setColumns(boolean isInit) {
        // Same steps as setColumns() with no arguments: grid views are initialized, init listeners
        // run, and the client is rendered with the visible entry entities.
        this.initFilterGridView();
        this.pluginInit();
        List<EntryEntityDto> fixedEntryEntityDtos = this.getFixedEntryEntityDtos();
        this.renderControl(fixedEntryEntityDtos);
    }

    /**
	 * obtain the meta of the filter container ,and set the control of fastfilter,
	 * commonfitler and schemefilter
	 */
    @KSMethod
    public void setColumns() {
        this.initFilterGridView();
        this.pluginInit();
        List<EntryEntityDto> fixedEntryEntityDtos = this.getFixedEntryEntityDtos();
        this.renderControl(fixedEntryEntityDtos);
    }

    /**
     * 刷新元数据
     */
    public void refresh() {
        // Reloads metadata and reinitializes the grid views. Plugins are not fired and nothing is
        // rendered.
        this.setMetadata();

        this.initFilterGridView();
    }

    /**
     * Per grid view: scheme views turn off base-data control in or-query; fast views get the
     * search fields; common views get layout, depend-field and F7 selection state. Every view then
     * gets view, context, entity type and listeners, and common views cache plugin QFilters.
     */
    private void initFilterGridView() {
        FilterContainerFilterValues cachedFilterValues = this.getCachedFilterValues();
        if (!cachedFilterValues.isEmpty()) {
            ControlFilters controlFilters = new ControlFilters(cachedFilterValues.getFastFilterValues(), cachedFilterValues.getOtherFilterValues());
            this.getContext().setControlFilters(controlFilters);
        }

        for (Control item : this.getItems()) {
            if (item instanceof AbstractFilterGridView) {
                AbstractFilterGridView abstractFilterGridView = (AbstractFilterGridView) item;

                // In or-query mode the scheme view's base-data control is turned off; otherwise it
                // is on.
                if (abstractFilterGridView instanceof SchemeFilterView) {
                    abstractFilterGridView.setBaseDataControl(!this.isOrQuery());
                }

                if (item instanceof FastSearchGridView) {
                    if (!this.searchFields.isEmpty()) {
                        this.initFastSearchGridView(abstractFilterGridView);
                    }
                }

                if (item instanceof FilterGridView) {
                    ((FilterGridView) abstractFilterGridView).setDesignerNewFilter(this.getListCache().isDesignerNewFilter());
                    // Common views always keep base-data control, whatever the or-query mode.
                    abstractFilterGridView.setBaseDataControl(true);
                    this.initCommonFilterGridView(item);
                }
                this.initFilterGridViewPropeties(abstractFilterGridView);

                if (item instanceof FilterGridView) {
                    // 缓存插件设置的字段过滤条件
                    Map<String, List<QFilter>> pluginQFilterMap = ((FilterGridView) item).getPluginQFilterMap();

                    // Plugin QFilters set on common fields are stored in the page cache, so later
                    // requests can still apply them.
                    FieldPluginQFilterMapCache fieldPluginQFilterMapCache = new FieldPluginQFilterMapCache(this.getView().getService(IPageCache.class));
                    fieldPluginQFilterMapCache.cache(pluginQFilterMap);
                }
            }
        }
    }

    private void initFilterGridViewPropeties(AbstractFilterGridView abstractFilterGridView) {
        abstractFilterGridView.setView(this.getView());
        abstractFilterGridView.setContext(this.getContext());
        abstractFilterGridView.setEntityType(this.getEntityType());
        abstractFilterGridView.setSetFilterListeners(this.getSetFilterListeners());
        abstractFilterGridView.initProperties();
    }

    /**
     * The depend-field map comes from BaseDataColumnDependFieldSetListeners, fired anew on each
     * call. The last common F7 pick is restored so dependent fields can use it.
     */
    private void initCommonFilterGridView(Control item) {
        FilterGridView filterGridView = (FilterGridView) item;
        //赋值FilterGridView的dependFieldMap
        Map<String, List<DependField>> dependFieldMap = this.invokeBaseDataColumnDependFieldSetListeners();
        filterGridView.setDependFieldMap(dependFieldMap);

        //赋值selectedCommomFilterFieldName
        filterGridView.setSelectedCommomFilterFieldName(this.selectedCommomFilterFieldName);

        //赋值selectedCommomFilterFieldValues
        filterGridView.setSelectedCommomFilterFieldValues(this.selectedCommomFilterFieldValues);
    }

    private Map<String, List<DependField>> invokeBaseDataColumnDependFieldSetListeners() {
        BaseDataColumnDependFieldSetEvent commonBaseDataColumnDependFieldSetEvent = new BaseDataColumnDependFieldSetEvent(this);
        for (BaseDataColumnDependFieldSetListener commonBaseDataColumnDependFieldSetListener : baseDataColumnDependFieldSetListeners) {
            commonBaseDataColumnDependFieldSetListener.dependFieldSet(commonBaseDataColumnDependFieldSetEvent);
        }
        return commonBaseDataColumnDependFieldSetEvent.getDependField();
    }

    private void initFastSearchGridView(AbstractFilterGridView abstractFilterGridView) {
        // Field names among fast columns must be unique, or Collectors.toMap throws. Missing
        // search fields are added as bare columns, and known values from searchValueMap become
        // their defaults.
        Map<String, FilterColumn> orgFilterColumns = abstractFilterGridView.getFilterColumns().stream().collect(Collectors.toMap(FilterColumn::getFieldName, item -> item));
        for (String searchField : this.searchFields) {
            FilterColumn filterColumn = orgFilterColumns.get(searchField);
            if (filterColumn == null) {
                filterColumn = new FilterColumn();
                filterColumn.setFieldName(searchField);
                abstractFilterGridView.addFilterColumn(filterColumn);
            }
            if (this.searchValueMap.get(searchField) != null) {
                filterColumn.setDefaultValues(this.searchValueMap.get(searchField));
            }
        }
    }

    /**
     * Collects the last view and its columns of each kind, fires FilterContainerInitListeners with
     * them, then calls every grid view again so it runs after the listeners' changes. Finally it
     * sets the common filter values.
     */
    private void pluginInit() {
        List<FilterColumn> fastFilterColumns = new ArrayList<>();
        List<FilterColumn> commonFilterColumns = new ArrayList<>();
        List<FilterColumn> schemeFilterColumns = new ArrayList<>();
        FastSearchGridView fastSearchGridView = null;
        FilterGridView filterGridView = null;
        SchemeFilterView schemeFilterView = null;

        for (Control item : this.getItems()) {
            if (item instanceof FastSearchGridView) {
                fastSearchGridView = (FastSearchGridView) item;
                fastFilterColumns = ((FastSearchGridView) item).getFilterColumns();
            } else if (item instanceof FilterGridView) {
                filterGridView = (FilterGridView) item;
                commonFilterColumns = ((FilterGridView) item).getFilterColumns();
            } else if (item instanceof SchemeFilterView) {
                schemeFilterView = (SchemeFilterView) item;
                schemeFilterColumns = ((SchemeFilterView) item).getFilterColumns();
            }
        }
        FilterContainerInitEvent evt = new FilterContainerInitEvent(this, fastSearchGridView,
                filterGridView, schemeFilterView, fastFilterColumns, commonFilterColumns, schemeFilterColumns);


        for (FilterContainerInitListener filterContainerInitListener : this.filterContainerInitListeners) {
            filterContainerInitListener.filterContainerInit(evt);
        }

        for (Control item : this.getItems()) {
            if (item instanceof AbstractFilterGridView) {
                ((AbstractFilterGridView) item).fixContext();
            }
        }

        if (filterGridView != null) {
            // 常用搜索时按上下文中的过滤条件重新指定常用过滤值
            if (this.isCommonSearch && !getContext().getControlFiltersMap().isEmpty()) {
                // The LinkedHashSet keeps column order and drops repeated columns. Common filter
                // values are then rebuilt from the context's control filters rather than from
                // defaults.
                Set<FilterColumn> filterColumnsSet = new LinkedHashSet<>(16);
                Iterator<FilterColumn> iterator = commonFilterColumns.iterator();
                while (iterator.hasNext()) {
                    FilterColumn filterColumn = iterator.next();
                    filterColumnsSet.add(filterColumn);
                }
                Map<String, List<Object>> commonFilters = filterGridView.getCommonFilters(filterColumnsSet, getContext().getControlFiltersMap());
                filterGridView.setCommonFilters(commonFilters);
            } else {
                // Outside common search, each column's default values are added only for fields
                // with no value yet, so values already present are never replaced.
                Map<String, List<Object>> commonFilters = filterGridView.getCommonFilters();
                // 将常用过滤列的默认值加入
                for (FilterColumn filterColumn : commonFilterColumns) {
                    if (!filterColumn.getDefaultValues().isEmpty() && !commonFilters.containsKey(filterColumn.getFieldName())) {
                        commonFilters.put(filterColumn.getFieldName(), filterColumn.getDefaultValues());
                    }
                }
            }

            filterGridView.initDependFilterColumns(commonFilterColumns);
        }
    }

    /**
     * Guarantees the four keys the client expects: "advance" as a list, the others as maps.
     * renderControl relies on this, since it reads "scheme" as a map without a null check.
     */
    private void fullfillClientMeta(Map<String, Object> clientMeta) {
        List<String> filterGridViewKeys = new ArrayList<>();
        filterGridViewKeys.add("fast");
        filterGridViewKeys.add("common");
        filterGridViewKeys.add("scheme");
        filterGridViewKeys.add("advance");

        for (String key : filterGridViewKeys) {
            if (!clientMeta.containsKey(key)) {
                if ("advance".equalsIgnoreCase(key)) {
                    clientMeta.put(key, new ArrayList<>());
                } else {
                    clientMeta.put(key, new HashMap<>());
                }
            }
        }
    }

    /**
     * Only when the list entity is the main entity (or unset) are valid entry entities computed
     * from the filter columns. Those are appended after the context's own, skipping duplicates by
     * equals. Otherwise the context's list is used as is.
     */
    private List<EntryEntityDto> getEntryEntityDtos() {
        List<EntryEntityDto> entryEntityDtos = new ArrayList<>();
        List<EntryEntityDto> finalEntryEntityDtos = new ArrayList<>();
        String billListEntityId = this.getContext().getBillListEntityId();
        if (StringUtils.isBlank(billListEntityId) || this.getEntityType().getName().equals(billListEntityId)) {
            entryEntityDtos.addAll(ViewCommonUtil.getValidEntryListByFilterColumn(this.getEntityType(), new ArrayList<>(this.getFilterColumns())));
        }
        if (!entryEntityDtos.isEmpty()) {
            for (EntryEntityDto entryEntityDto : this.getContext().getEntryEntityDtos()) {
                if (finalEntryEntityDtos.contains(entryEntityDto)) {
                    continue;
                }
                finalEntryEntityDtos.add(entryEntityDto);
            }
            for (EntryEntityDto entryEntityDto : entryEntityDtos) {
                if (finalEntryEntityDtos.contains(entryEntityDto)) {
                    continue;
                }
                finalEntryEntityDtos.add(entryEntityDto);
            }
        } else {
            finalEntryEntityDtos.addAll(this.getContext().getEntryEntityDtos());
        }
        return finalEntryEntityDtos;
    }

    /**
     * Sends one "createFilterColumns" call carrying title, grid view columns, and a scheme section
     * with default rows, pinned fields, entry entities, link-query, or-query flags and any smart
     * content.
     */
    private void renderControl(List<EntryEntityDto> entryEntityDtos) {

        List<FilterColumn> commonFilterColumns = new ArrayList<>(10);
        List<FilterColumn> schemeFilterColumns = new ArrayList<>(10);

        Map<String, Object> clientMeta = new HashMap<>();
        Map<String, Object> smart = new HashMap<>();
        // The title is cached once; later renders reuse the cached one even if the title field
        // changes.
        if (this.getListCache().getFilterContainerTitle() == null) {
            this.getListCache().setFilterContainerTitle(this.title);
        }
        clientMeta.put("title", this.getListCache().getFilterContainerTitle());
        // "quickSearchAll" is only sent when false, so its absence means true on the client.
        if (!this.isQuickSearchAll()) {
            clientMeta.put("quickSearchAll", this.isQuickSearchAll());
        }
        clientMeta.putAll(collectFilterColumnsClientMeta());
        fullfillClientMeta(clientMeta);

        Map<String, Object> schemeMeta = (Map<String, Object>) clientMeta.get("scheme");
        // Lookup lists get no default scheme rows ("advance" is empty). Other lists get rows from
        // must-input common columns, pinned field names, and scheme field dependencies.
        if (!this.getContext().isLookup()) {

            AbstractFilterGridView schemeFilterGridView = null;

            for (Control item : this.getItems()) {
                item.setView(this.getView());
                if (item instanceof AbstractFilterGridView) {
                    AbstractFilterGridView abstractFilterGridView = (AbstractFilterGridView) item;
                    if (item instanceof FilterGridView) {
                        this.setFilterMode(item);
                        commonFilterColumns = abstractFilterGridView.getFilterColumns();
                    } else if (item instanceof SchemeFilterView) {
                        schemeFilterColumns = abstractFilterGridView.getFilterColumns();
                        schemeFilterGridView = abstractFilterGridView;
                    }
                }
            }

            //处理默认方案栏位
            List<FilterColumn> defaultSchemeFilterColumns = this.getDefaultSchemeFilterColumns(commonFilterColumns, schemeFilterColumns);
            schemeMeta.put("advance", AbstractFilterGridView.createFilterColumns(defaultSchemeFilterColumns, this.getEntityType()));
            // Pinned fields come from the user's saved scheme-filter config when present,
            // otherwise from scheme columns that match common columns.
            schemeMeta.put("fixedfilters", this.getFixedFilters(commonFilterColumns, schemeFilterColumns));
            if (schemeFilterGridView != null) {
                schemeFilterGridView.setDependFieldMap();
                Map<String, Set<String>> beDependFieldNameMap = schemeFilterGridView.getBeDependFieldNameMap();
                if (!beDependFieldNameMap.isEmpty()) {
                    schemeMeta.put("fieldsDependent", schemeFilterGridView.getBeDependFieldNameMap());
                }
            }
        } else {
            schemeMeta.put("advance", new ArrayList<>());
        }

        // Marks the current entry entity as selected on the passed DTOs; only the first match is
        // marked.
        String entryEntity = this.getEntryEntity();
        for (EntryEntityDto entryEntityDto : entryEntityDtos) {
            if (entryEntityDto.getKey().equals(entryEntity)) {
                entryEntityDto.setSelected(true);
                break;
            }
        }

        // multiFilter is true only outside link query, so the client hides multi-condition editing
        // while a link query is active.
        schemeMeta.put("multiFilter", this.getLinkQueryPkIdCollection().isEmpty());
        schemeMeta.put("entryenties", entryEntityDtos);
        // 控制单个高级条件是否显示展开功能
        schemeMeta.put("showComplexSchema", false);
        // 标识是否是重新回到单据列表支持联查
        schemeMeta.put("againLinkSearch", againLinkSearch);
        // 闭包查询开关
        if (this.isOrQuery()) {
            // Or-query both shows the per-condition expand feature and tells the client or-query
            // is on.
            schemeMeta.put("showComplexSchema", true);
            schemeMeta.put("orquery.enable", true);
        }
        if (mainFilterFlag) {
            smart.put("mainFilterFlag", this.mainFilterFlag);
            smart.put("mainFilterContent", this.mainFilterContent);
            smart.put("mainFilter", this.mainFilter);
            clientMeta.put("smart", smart);
        }

        this.clientViewProxy.invokeControlMethod(this.getKey(), "createFilterColumns", new Object[]{clientMeta});
    }

    /**
     * Passes layout state to the common view: design flag, the user's mode (empty when none
     * cached, else true only for mode 1), the plugins' choice, and the user's common-filter
     * config. The last one also loads userCommonFilterConfig.
     */
    void setFilterMode(Control item) {
        Optional<Integer> filterMode = this.getListCache().getFilterMode();
        FilterGridView filterGridView = (FilterGridView) item;
        Boolean usersNewFilter = Boolean.FALSE;
        if (filterMode.isPresent()) {
            usersNewFilter = filterMode.get() == 1 ? Boolean.TRUE : Boolean.FALSE;
        }

        filterGridView.setDesignerNewFilter(this.getListCache().isDesignerNewFilter());

        filterGridView.setUsersIsNewFilter(filterMode.isPresent() ? Optional.of(usersNewFilter) : Optional.empty());

        filterGridView.setPluginsIsNewFilter(this.getListCache().isNewFilter());

        // 设置用户个性化的新老过滤布局
        filterGridView.setUserCommonFilterConfig(this.getUserCommonFilterConfig());
    }

    /**
     * setFilterMode must run before userCommonFilterConfig is read below, since it loads that map.
     * A saved user layout type wins over the global "listfilterlayout" option, which defaults to
     * 0.
     */
    private Map<String, Object> collectFilterColumnsClientMeta() {

        Map<String, Object> clientMeta = new HashMap<>();
        for (Control item : this.getItems()) {
            item.setView(this.getView());
            if (item instanceof AbstractFilterGridView) {
                AbstractFilterGridView abstractFilterGridView = (AbstractFilterGridView) item;
                if (item instanceof FilterGridView) {
                    this.setFilterMode(item);
                    if (!userCommonFilterConfig.isEmpty()) {
                        clientMeta.put("commonLayoutType", userCommonFilterConfig.get("type"));
                    } else {
                        Object listfilterlayout = ListSysPublicParameter.option("listfilterlayout");
                        clientMeta.put("commonLayoutType", listfilterlayout == null ? 0 : Integer.parseInt(listfilterlayout.toString()));
                    }
                    // hasCommon tells the client whether any common column is shown.
                    clientMeta.put("hasCommon", !abstractFilterGridView.getShowFilterColumns(true).isEmpty());
                }
                // Each grid view's columns go under its own client key, which fullfillClientMeta
                // later completes.
                clientMeta.put(abstractFilterGridView.getClientKey(), abstractFilterGridView.createFilterColumns());
            }
        }
        return clientMeta;
    }

    /**
     * 设置过滤布局信息，userCommonFilterConfig为空时，获取一次
     */
    Map<String, Object> userCommonFilterConfig;

    /**
     * Loaded once per instance from the current user's setting keyed by form id and
     * "_commonfilter"; no saved setting leaves an empty map.
     */
    private Map<String, Object> getUserCommonFilterConfig() {

        if (userCommonFilterConfig == null) {
            userCommonFilterConfig = new HashMap<>(16);
            String setting = this.getModel().getCurrUserSetting(this.getCommFilterConfigKey());
            // A stored setting replaces the empty map.
            if (StringUtils.isNotBlank(setting)) {
                userCommonFilterConfig = (Map<String, Object>) SerializationUtils.fromJsonString(setting, Map.class);
            }
        }
        return userCommonFilterConfig;
    }

    /**
     * Queues an "updateControlMetadata" action with this key and a freshly built client config, so
     * every listener in createClientConfig fires again.
     */
    private void updateControlMeta() {
        List<Object> list = new ArrayList<>();
        list.add(getKey());
        list.add(this.createClientConfig());
        clientViewProxy.addAction("updateControlMetadata", list);
    }

    Set<FilterColumn> filterColumns = null;

    /**
     * Built once from the items present at first call and then returned as is. Columns of all grid
     * views are gathered in order, without duplicates.
     */
    protected Set<FilterColumn> getFilterColumns() {
        if (filterColumns != null) {
            return filterColumns;
        }

        filterColumns = new LinkedHashSet<>(16);

        for (Control item : this.getItems()) {
            if (item instanceof AbstractFilterGridView) {
                for (Control childitem : ((AbstractFilterGridView) item).getFilterColumns()) {
                    FilterColumn filterColumn = (FilterColumn) childitem;
                    filterColumns.add(filterColumn);
                }
            }
        }
        return filterColumns;
    }

    /**
     * Creates the model once but reruns initFilterModel on every call. Each call therefore resets
     * its sort object and its context's or-query flag.
     */
    private IFilterModel getFilterModel() {
        if (filterModel == null) {
            filterModel = this.createFilterModel();
        }
        return this.initFilterModel(filterModel);
    }

    private IFilterModel createFilterModel() {
        return (IFilterModel) TypesContainer.createInstance(getFilterModelClassName());
    }

    /**
     * The or-query flag is read here, so a model set up before initQueryBy runs carries the older
     * or-query value until the next getFilterModel call.
     */
    private IFilterModel initFilterModel(IFilterModel filterModel) {
        filterModel.setFieldCompareTypeMap(this.getFieldCompareTypeMap());
        filterModel.setSortObject(new SortObject());
        filterModel.setFormId(this.getBillFormId() == null ? this.getEntityId() : this.getBillFormId());
        filterModel.setDataType(this.getEntityType());
        filterModel.getFilterObject().setUserService(this.getView().getService(IUserService.class));
        filterModel.getFilterObject().setDataType(this.getEntityType());
        filterModel.setFilterModelContext(new FilterModelContext(this.isOrQuery()));
        return filterModel;
    }

    /**
     * Only sets the context's clear-selection flag.
     */
    private void clearSelection() {
        if (this.getContext() == null) {
            return;
        }
        this.getContext().setClearSelection(true);

    }

    /**
     * Example: bill form id "myform" gives the user setting key "myform_commonfilter".
     */
    private String getCommFilterConfigKey() {
        return this.getBillFormId() + "_commonfilter";
    }

    /**
     * get custom filter setting<br>
     * e.g.<br>
     * {"myuser":{"type":0,"rows":[{"n":"名称","k":"appname","v":0},{"n":"资料","k":"entityid","v":1}]},"factory":{"type":0,"rows":[{"n":"名称","k":"appname","v":1},{"n":"资料","k":"entityid","v":0}]}}
     */
    @SdkInternal
    public void getCommonFilterConfig() {
        // Metadata is reloaded and plugins fired first, so the factory config reflects listener
        // changes. The client gets the user's saved config and the factory config built by the
        // last common view.
        this.refresh();
        this.pluginInit();
        Map<String, Object> myuserCommonFilterConfig = this.getMyuserCommonFilterConfig();
        Map<String, Object> factoryCommonFilterConfig = new HashMap<>(16);

        for (Control item : this.getItems()) {
            if (item instanceof FilterGridView) {
                factoryCommonFilterConfig = ((FilterGridView) item).createCommonFilterConfig();
            }
        }
        Map<String, Object> commonFilterConfig = new HashMap<>(16);
        commonFilterConfig.put("user", myuserCommonFilterConfig);
        commonFilterConfig.put("factory", factoryCommonFilterConfig);
        this.clientViewProxy.invokeControlMethod(this.getKey(), "setCommonFilterConfig", new Object[]{commonFilterConfig});
    }

    private Map<String, Object> getMyuserCommonFilterConfig() {
        String setting = this.getModel().getCurrUserSetting(this.getCommFilterConfigKey());
        Map<String, Object> myuserCommonFilterConfig = new HashMap<>(16);
        if (StringUtils.isNotBlank(setting)) {
            myuserCommonFilterConfig = (Map<String, Object>) SerializationUtils.fromJsonString(setting, Map.class);
        }
        return myuserCommonFilterConfig;
    }

    @SuppressWarnings("unchecked")
    @SdkInternal
    public void setCommonFilterConfig(Map<String, Object> commonFilterConfig, List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity) {
        // The new config is saved first. A failed save is only logged and the method goes on. The
        // previous config is read before saving so hidden and shown-again fields can be compared.
        String setting = SerializationUtils.toJsonString(commonFilterConfig);
        long currUserId = RequestContext.getOrCreate().getCurrUserId();
        Map<String, Object> myuserCommonFilterConfig = this.getMyuserCommonFilterConfig();

        if (!this.getModel().setCurrUserSetting(currUserId, getCommFilterConfigKey(), setting)) {
            log.info(String.format("setCommonFilterConfig has failed,key:%s,userId:%s,setting:%s", this.getCommFilterConfigKey(), currUserId, setting));
        }

        // Rows are matched by their "n" entry. Example: old [{n:"Name",v:0}] and new
        // [{n:"Name",v:1},{n:"Org",v:0}] give preHidden [Name], hidden [Org] and showUp [Name].
        // "v" must be an Integer, or the cast throws.
        List<String> preHiddenFields = this.getPredicateFields(myuserCommonFilterConfig, p -> ((int) p.get("v") == 0));

        List<String> hiddenCommonFilterNames = this.getPredicateFields(commonFilterConfig, p -> ((int) p.get("v") == 0));

        List<String> showUpFields = this.getPredicateFields(commonFilterConfig, p -> (((int) p.get("v") == 1) && preHiddenFields.contains(p.get("n"))));

        FilterContainerFilterValues cachedFilterValues = new FilterContainerFilterValues(fastFilter, CUSTOMFILTER, filter, entryEntity);
        // 隐藏字段值,清空来避免浅复制
        FilterKeyValueCollections otherFilterValues = cachedFilterValues.getOtherFilterValues();
        // A new holder with a copied list of collections is built, so the row list handed on is
        // not the one inside cachedFilterValues.
        FilterKeyValueCollections finalOtherFilterValues = new FilterKeyValueCollections();
        List<FilterKeyValueCollection> filterValueCollectionList = new ArrayList<>(otherFilterValues.getFilterValueCollection());
        finalOtherFilterValues.setFilterKey(otherFilterValues.getFilterKey());
        finalOtherFilterValues.setFilterValueCollection(filterValueCollectionList);
        FilterContainerFilterValues finalCachedFilterValues = new FilterContainerFilterValues(cachedFilterValues.getFastFilterValues(), finalOtherFilterValues);
        // Rows whose field name is now hidden get their Value emptied, so hidden fields no longer
        // limit the search.
        filterValueCollectionList.stream().forEach(t -> {
            Optional<FilterKeyValue> name = t.getFilterKeyValues().stream().filter(u -> FIEIDNAME.contains(u.getKey())).findFirst();
            if (name.isPresent() && hiddenCommonFilterNames.contains(name.get().getValue().get(0))) {
                Optional<FilterKeyValue> value = t.getFilterKeyValues().stream().filter(u -> VALUE.contains(u.getKey())).findFirst();
                if (value.isPresent()) {
                    value.get().setValue(new ArrayList<>());
                }
            }
        });
        Map<String, List<Map<String, List<Object>>>> mapFilterValues = finalCachedFilterValues.createMapFilterValues();
        // 没有重新显示的字段时直接缓存过滤条件
        if (showUpFields.isEmpty()) {
            // With no field shown again, the trimmed values are cached and saved at once.
            FilterControlHelper filterControlHelper = this.createFilterControlHelper();
            filterControlHelper.cacheFilterValues(mapFilterValues.get(FASTFILTER), mapFilterValues.get(CUSTOMFILTER), entryEntity);
            this.savePageCache();
        }
        // Placed first among search listeners: when fields were shown again, the values of the
        // next search are cached and saved.
        this.searchClickListeners.add(0, new SearchClickListener() {

            @Override
            public void click(SearchClickEvent evt) {
                // 原先隐藏的字段重新显示时，查询时缓存新的过滤条件
                if (!showUpFields.isEmpty()) {
                    FilterControlHelper filterControlHelper = FilterContainer.this.createFilterControlHelper();
                    filterControlHelper.cacheFilterValues(evt.getFilterValues().get(FASTFILTER), evt.getFilterValues().get(CUSTOMFILTER), entryEntity);
                    FilterContainer.this.savePageCache();
                }
            }
        });

        // Searches again with the trimmed values and hides columns whose field is now hidden from
        // the search's column set.
        this.fireFilterSearchClickByCache(mapFilterValues, cachedFilterValues.getEntryEntity(), columns -> {
            List<FilterColumn> filterColumnList = new ArrayList<>(columns.size());
            for (FilterColumn filterColumn : columns) {
                if (!hiddenCommonFilterNames.contains(filterColumn.getFieldName())) {
                    filterColumnList.add(filterColumn);
                }
            }
            return filterColumnList;
        });


        this.renderControl(this.getFixedEntryEntityDtos());

    }

    private String getSchemeFilterConfigKey() {
        return this.getBillFormId() + "_schemefilter";
    }

    /**
     * Returns null, not an empty map, when no setting is saved; callers treat null as "use factory
     * defaults".
     */
    private Map<String, Object> getMyuserSchemeFilterConfig() {

        String setting = this.getModel().getCurrUserSetting(getSchemeFilterConfigKey());
        Map<String, Object> myuserSchmeFilterConfig = null;
        if (StringUtils.isNotBlank(setting)) {
            myuserSchmeFilterConfig = (Map<String, Object>) SerializationUtils.fromJsonString(setting, Map.class);
        }
        return myuserSchmeFilterConfig;
    }

    /**
     * get custom scheme filter setting
     */
    @SdkInternal
    public void getSchemeFilterConfig() {
        // A SchemeFilterView item must exist, since the factory rows it builds are read without a
        // null check.
        this.refresh();
        this.pluginInit();
        List<FilterColumn> commonFilterColumns = new ArrayList<>(10);
        List<FilterColumn> schemeFilterColumns = new ArrayList<>(10);

        for (Control item : this.getItems()) {
            item.setView(this.getView());
            if (item instanceof AbstractFilterGridView) {
                AbstractFilterGridView abstractFilterGridView = (AbstractFilterGridView) item;
                if (item instanceof FilterGridView) {
                    commonFilterColumns = abstractFilterGridView.getFilterColumns();
                } else if (item instanceof SchemeFilterView) {
                    schemeFilterColumns = abstractFilterGridView.getFilterColumns();
                }
            }
        }

        List<String> initFixFilters = this.getInitFixFilters(commonFilterColumns, schemeFilterColumns);

        Map<String, Object> factoryCommonFilterConfig = new HashMap<>(16);

        for (Control item : this.getItems()) {

            if (item instanceof SchemeFilterView) {
                factoryCommonFilterConfig = ((SchemeFilterView) item).createSchemeFilterConfig(initFixFilters);
            }
        }
        Map<String, Object> myuserSchemeFilterConfig = this.getMyuserSchemeFilterConfig();

        List<Map<String, Object>> factoryRows = (List<Map<String, Object>>) factoryCommonFilterConfig.get("rows");
        // A saved user config keeps only rows whose "k" still exists in the factory config, so
        // removed fields drop out.
        if (myuserSchemeFilterConfig != null) {
            Set<String> keysInFactory = factoryRows.stream().map(map -> map.get("k").toString()).collect(Collectors.toSet());
            // 只保留出厂配置中仍存在的行
            myuserSchemeFilterConfig.put("rows", ((List<Map<String, Object>>) myuserSchemeFilterConfig.get("rows")).stream()
                    .filter(map -> keysInFactory.contains(map.get("k")))
                    .collect(Collectors.toList()));
        } else {
            // With no saved config, the user config copies each factory row's "k" and "v" only.
            myuserSchemeFilterConfig = new HashMap<>(factoryRows.size());
            List<Map<String, Object>> userRows = factoryRows.stream().map(map -> {
                        Map<String, Object> newMap = new HashMap<>();
                        newMap.put("k", map.get("k"));
                        newMap.put("v", map.get("v"));
                        return newMap;
                    }
            ).collect(Collectors.toList());
            myuserSchemeFilterConfig.put("rows", userRows);
        }
        Map<String, Object> schemeFilterConfig = new HashMap<>(2);
        schemeFilterConfig.put("user", myuserSchemeFilterConfig);
        schemeFilterConfig.put("factory", factoryCommonFilterConfig);
        this.clientViewProxy.invokeControlMethod(this.getKey(), "setSchemeFilterConfig", new Object[]{schemeFilterConfig});

    }

    /**
     * Persists the whole config as JSON for the current user under the "_schemefilter" key; a
     * failed save is only logged.
     */
    public void setSchemeFilterConfig(Map<String, Object> schemeFilterConfig) {

        String setting = SerializationUtils.toJsonString(schemeFilterConfig);
        long currUserId = RequestContext.getOrCreate().getCurrUserId();

        if (!this.getModel().setCurrUserSetting(currUserId, getSchemeFilterConfigKey(), setting)) {
            log.info(String.format("setSchemeFilterConfig has failed,key:%s,userId:%s,setting:%s", this.getSchemeFilterConfigKey(), currUserId, setting));
        }
    }

    /**
     * Collects the "n" of every row under "rows" that passes the predicate. An empty config gives
     * an empty list, but a non-empty one must hold "rows".
     */
    private List<String> getPredicateFields(Map<String, Object> myuserCommonFilterConfig, Predicate<Map<String, Object>> predicate) {
        List<String> predicateCommonFilterNames = new ArrayList<>(10);
        if (!myuserCommonFilterConfig.isEmpty()) {
            List<Map<String, Object>> preConfig = (List<Map<String, Object>>) myuserCommonFilterConfig.get("rows");
            for (Map<String, Object> map : preConfig) {
                if (predicate.test(map)) {
                    predicateCommonFilterNames.add(map.get("n").toString());
                }
            }
        }

        return predicateCommonFilterNames;
    }

    /**
     * Set by common search, mode switch and F7 or lookup entry points. pluginInit reads it to
     * rebuild common values from the context.
     */
    private boolean isCommonSearch = false;
    /**
     * Lazily built map from field name to its configured compare types, shared with the filter
     * model, the context and scheme UI proxies.
     */
    private Map<String, List<CompareType>> fieldCompareTypeMap;

    /**
     * set common search values, refesh the values in the clientSide
     *
     * @param fastFilter  must not be null
     * @param filter      must not be null
     * @param entryEntity must not be null
     */
    @SdkInternal
    public void commonSearch(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity) {
        // Clears the current scheme id, since a common search is not tied to a scheme, and marks
        // common search so pluginInit rebuilds values from context.
        this.getListCache().setSchemeId("");
        this.isCommonSearch = true;

        this.clearSelection();

        this.setMetadata();

        Map<String, List<Map<String, List<Object>>>> filterValues = this.buildCommonFilterValues(fastFilter, filter, entryEntity);
        this.cacheAndFilter(null);

        // The search runs inside an ExceedShardingQueryLimit resource, closed afterwards. Its
        // limit error and the too-many-IN-parameters error become business exceptions with a
        // localized narrow-your-search message; other KDExceptions pass through.
        try (final ExceedShardingQueryLimit es = ExceedShardingQueryLimit.create()) {
            this.filterSearchClick(filterValues, entryEntity, null, null);
        } catch (final KDException e) {
            if (e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。",
                        "ExceedShardingTableQueryLimit_0", "bos-form-core", new Object[0]));
            } else if (e.getErrorCode() == ORMException.excessiveInParameters) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。",
                        "LimitInSize_0", "bos-form-core", new Object[0]));
            }
            throw e;
        }

        this.renderControl(this.getFixedEntryEntityDtos());

    }

    /**
     * Returns {fastfilter, schemefilter}, caches them as scheme values, and loads them into the
     * context's control filters and entry entity. Callers pass null fast values when only scheme
     * rows apply.
     */
    private Map<String, List<Map<String, List<Object>>>> buildSchemeFilterValues(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity) {
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>();
        filterValues.put(FASTFILTER, fastFilter);
        filterValues.put(SCHEMEFILTER, filter);
        final FilterContainerFilterValues cachedFilterValues = new FilterContainerFilterValues(fastFilter, SCHEMEFILTER, filter, entryEntity);
        this.setCachedFilterValues(cachedFilterValues);
        final ControlFilters controlFilters = new ControlFilters(cachedFilterValues.getFastFilterValues(), cachedFilterValues.getOtherFilterValues());
        this.getContext().setControlFilters(controlFilters);
        this.getContext().setEntryEntity(entryEntity);
        return filterValues;
    }

    public void schemeSearch(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity) {
        this.schemeSearch(fastFilter, filter, entryEntity, null);
    }

    /**
     * set scheme search values refresh the values in the clientSide
     *
     * @param fastFilter   must not be null
     * @param filter       must not be null
     * @param entryEntity  must not be null
     * @param andFilter    must be null if disabled the AndFilter expression
     *                     variables:orquery.enable
     */
    public void schemeSearch(List<Map<String, List<Object>>> fastFilter, List<Map<String, List<Object>>> filter, String entryEntity, List<Map<String, List<Object>>> andFilter) {

        // The current scheme id is cleared unless saveScheme or postBack asked to keep it. Once
        // isKeepSchemeId is set on this instance, later scheme searches keep the id.
        if (!this.isKeepSchemeId) {
            this.getListCache().setSchemeId("");
        }

        // After a scheme validation failed in saveScheme, scheme searches on this instance stop
        // here without searching.
        if (!this.isSchemeValidate) {
            return;
        }
        // 非闭包查询时，and条件并入方案条件
        if (!this.isOrQuery()) {
            // Outside or-query, and-rows are appended to the scheme rows in place, so the caller's
            // list changes. In or-query they are cached and passed separately.
            if (andFilter != null && !andFilter.isEmpty() && filter != null) {
                filter.addAll(andFilter);
            }
        }

        this.cacheAndFilter(andFilter);
        this.clearSelection();
        this.setMetadata();

        Map<String, List<Map<String, List<Object>>>> filterValues = buildSchemeFilterValues(fastFilter, filter, entryEntity);
        try (final ExceedShardingQueryLimit es = ExceedShardingQueryLimit.create()) {
            this.filterSearchClick(filterValues, entryEntity, null, andFilter);
        } catch (final KDException e) {
            if (e.getErrorCode() == XDBErrorCode.exceedShardingTableQueryLimit) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。",
                        "ExceedShardingTableQueryLimit_0", "bos-form-core", new Object[0]));
            } else if (e.getErrorCode() == ORMException.excessiveInParameters) {
                throw new KDBizException(e.getErrorCode(), ResManager.loadKDString("查询数据范围过大，请尝试缩小查询范围。",
                        "LimitInSize_0", "bos-form-core", new Object[0]));
            }
            throw e;
        }

    }

    /**
     * 获取客户端缓存的and条件
     *
     * @return
     */
    public List<Map<String, List<Object>>> getAndFilter() {
        // Returns the cached and-filter only in or-query mode; otherwise null, since and-rows were
        // merged into the scheme rows.
        if (this.isOrQuery()) {
            return this.getFilterContainerCache().getAndFilterValues();
        }
        return null;
    }

    /**
     * Caches only in or-query mode; a null argument is stored as is.
     */
    private void cacheAndFilter(List<Map<String, List<Object>>> andFilter) {

        if (this.isOrQuery()) {
            this.getFilterContainerCache().setAndFilterValues(andFilter);
        }

    }

    @NotNull
    private FilterContainerCache getFilterContainerCache() {
        // Created once per instance over the page cache with this control's key.
        if (filterContainerCache == null) {
            this.filterContainerCache = new FilterContainerCache(this.getView().getService(IPageCache.class), this.getKey());
        }
        return this.filterContainerCache;
    }

    /**
     * Reinitializes grid views and plugins, then lets FilterControlHelper parse the values with
     * the search listeners, link ids and, in or-query, the separate and-rows. Route and archive
     * keys for archive lists are copied to the context, and the page cache is saved.
     */
    private void filterSearchClick(Map<String, List<Map<String, List<Object>>>> filterValues, String entryEntity,
                                                Function<List<FilterColumn>, List<FilterColumn>> filterColumnFilterFunction, List<Map<String, List<Object>>> andFilter) {
        this.initFilterGridView();
        this.pluginInit();
        this.getListCache().setHasFlexFilter(this.checkFlexPropFieldsExists(filterValues));
        FilterControlHelper filterControlHelper = createFilterControlHelper();

        filterControlHelper.setSearchClickListeners(searchClickListeners);
        filterControlHelper.setAfterSearchClickListeners(afterSearchClickListeners);
        filterControlHelper.setLinkQueryPkIdCollection(getLinkQueryPkIdCollection());

        // 闭包查询时单独传入and条件
        if (this.isOrQuery() && andFilter != null && !andFilter.isEmpty()) {
            filterControlHelper.setAndFilter(andFilter);
        }
        // The optional function narrows the columns used while parsing; setCommonFilterConfig uses
        // it to drop hidden common columns.
        filterControlHelper.parseFilterValues(filterValues, entryEntity, filterColumnFilterFunction);
        // 档案列表需要设置routekey才能查询到对应的档案数据
        String routeKey = this.getListCache().getRouteKey();
        // Only a non-empty cached route key sets the context's route and archive keys.
        if (!"".equals(routeKey)) {
            this.getContext().setRouteKey(routeKey);
            this.getContext().setArchiveKey(this.getListCache().getArchiveKey());
        }

        this.savePageCache();
    }

    /**
     * Returns true after showing one notification that names every required field left empty,
     * joined by full-width commas.
     */
    private boolean checkInputEmpty(FilterControlHelper filterControlHelper) {
        if (!filterControlHelper.getCannotEmptyNames().isEmpty()) {
            this.getView().showErrorNotification(String.format(ResManager.loadKDString("“%s”字段不能为空。",
                    "FilterContainer_20", "bos-form-core", new Object[0]), Strings.join(filterControlHelper.getCannotEmptyNames(), "，")));
            return true;
        }
        return false;
    }

    /**
     * any Flex prop
     *
     * @param filterValues
     * @return
     */
    private boolean checkFlexPropFieldsExists(Map<String, List<Map<String, List<Object>>>> filterValues) {

        // True when any scheme row's first field name is a flex property column of the last
        // SchemeFilterView. Example: rows for "org" and "aux" with "aux" a flex column give true.
        // No scheme rows or no scheme view give false.
        List<Map<String, List<Object>>> schemeFilter = filterValues.get(SCHEMEFILTER);

        if (schemeFilter == null) {
            return false;
        }

        SchemeFilterView schemeFilterView = null;
        for (Control control : this.getItems()) {
            if (control instanceof SchemeFilterView) {
                schemeFilterView = (SchemeFilterView) control;
            }
        }

        if (schemeFilterView == null) {
            return false;
        }

        List<String> filterNames = new ArrayList<>(schemeFilter.size());
        for (Map<String, List<Object>> map : schemeFilter) {
            filterNames.add(map.get(FIEIDNAME).get(0).toString());
        }

        List<String> flexFilterNames = new ArrayList<>();
        for (FilterColumn filterColumn : schemeFilterView.getFilterColumns()) {
            if (filterColumn instanceof FlexPropSchemeFilterColumn) {
                flexFilterNames.add(filterColumn.getFieldName());
            }
        }
        for (String filterName : filterNames) {
            if (flexFilterNames.contains(filterName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * With no compare-type config the map stays empty but non-null, and it is not rebuilt until
     * setCompareTypeConfig clears it.
     */
    private Map<String, List<CompareType>> getFieldCompareTypeMap() {
        if (this.fieldCompareTypeMap == null) {
            this.fieldCompareTypeMap = new HashMap<>();
            if (this.getCompareTypeConfig() != null) {
                CompareTypeModelCollection compareTypeModelCollection = CompareTypeQuery.getCompareTypeModelCollection();
                for (CompareTypeField compareTypeField : this.getCompareTypeConfig().getCompareTypeFields()) {
                    putCompareTypeField(compareTypeModelCollection, compareTypeField);
                }
            }
        }
        return this.fieldCompareTypeMap;
    }

    /**
     * If several models share the id, the last one wins. Field names are split on "," without
     * trimming. Example: "a,b" appends the type to "a" and creates ["type"] for "b"; "a, b" would
     * key the second as " b".
     */
    private void putCompareTypeField(CompareTypeModelCollection compareTypeModelCollection, CompareTypeField compareTypeField) {
        CompareType compareType = null;

        for (CompareTypeModel compareTypeModel : compareTypeModelCollection) {
            if (compareTypeModel.getId().equals(compareTypeField.getId())) {
                compareType = compareTypeModel.createCompareType();
            }
        }

        if (compareType != null) {
            String[] fieldNames = compareTypeField.getFieldNames().split(",");
            for (String fieldName : fieldNames) {
                List<CompareType> compareTypes = new ArrayList<>();
                if (this.fieldCompareTypeMap.containsKey(fieldName)) {
                    compareTypes = this.fieldCompareTypeMap.get(fieldName);
                }
                compareTypes.add(compareType);
                this.fieldCompareTypeMap.put(fieldName, compareTypes);
            }
        }
    }

    /**
     * Common-filter F7 with no search text.
     */
    @SdkInternal
    public void f7Click(String fieldName, boolean isMulti, List<String> selectedIds) {
        this.f7Click(fieldName, isMulti, selectedIds, null);

    }

    @SdkInternal
    public void f7Click(String fieldName, boolean isMulti, List<String> selectedIds, String searchValue) {
        // Restores common context first so the picker sees current common values. selectedIds must
        // not be null.
        this.initFilterGridViewF7Context();
        FilterControlHelper filterControlHelper = this.createFilterControlHelper();
        FilterColumn filterColumn = filterControlHelper.getFilterColumn(fieldName, FilterGridView.class);

        // Reference-bill fields open a bill list picker; other fields open a base-data F7 whose
        // result returns to the client through "setCommonF7Value".
        if (filterColumn.getLatestParent() instanceof RefBillProp) {
            this.showRefBillF7Form(fieldName, isMulti, true, selectedIds, "setCommonF7Value", -1, -1, filterColumn);
        } else {
            FilterF7Helper filterF7Helper = filterControlHelper.createF7FormShowParameter(fieldName, "setCommonF7Value", filterColumn, "");
            filterF7Helper.setMulti(isMulti);
            filterF7Helper.setSelectedIds(selectedIds.toArray(new String[]{}));
            filterF7Helper.setBillFormId(this.getBillFormId());
            filterF7Helper.setF7ClickByFilter(true);
            if (filterColumn instanceof CommonFilterColumn) {
                filterF7Helper.setMustInput(((CommonFilterColumn) filterColumn).isMustInput());
            }
            filterF7Helper.setSearchValue(searchValue);
            ShowFormHelper.showF7Form(filterF7Helper, this.getView(), this.getKey());
        }
    }

    /**
     * Opens the referenced entity's list in "bos_listf7". In lookup mode it is a modal of 960 by
     * 580 pixels. The close action id carries everything closeCallBackForRefBill needs to send
     * values back.
     */
    private void showRefBillF7Form(String fieldName, boolean isMulti, boolean isLookUP, List<String> selectedIds, String clientMethodName, int clientType, int rowIndex, FilterColumn filterColumn) {
        RefBillProp refBillProp = (RefBillProp) filterColumn.getLatestParent();
        // 可能是单据列表，也可能是另一个单据的单据
        RefEntityType refEntityType = (RefEntityType) refBillProp.getComplexType();
        String refEntityId = refEntityType.getName();
        // 单据列表或单据
        ListShowParameter para = new ListShowParameter();
        para.setBillFormId(refEntityId);
        if (isLookUP) {
            para.setLookUp(true);
            para.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("580px");
            para.getOpenStyle().setInlineStyleCss(css);
            para.setF7Style(2);
        }

        para.setFormId("bos_listf7");

        // 标题
        FormConfig listFormConfig = FormMetadataCache.getListFormConfig(refEntityId);
        para.setCaption(listFormConfig.getCaption().toString());
        para.setMultiSelect(isMulti);
        // 不显示标题
        para.setShowTitle(false);
        para.setHasRight(true);
        para.setShowUsed(false);
        // 是否显示审核状态
        para.setShowApproved(true);
        // F7-click-by-filter is only set when the field does not restrict to audited bills.
        if (!refBillProp.isShowOnlyAudited()) {
            para.setF7ClickByFilter(true);
        }
        List<QFilter> qfilters = filterColumn.getFilter0(refBillProp);
        if (CollectionUtils.isNotEmpty(qfilters)) {
            para.getListFilterParameter().setQFilters(qfilters);
        }
        if (filterColumn instanceof SchemeFilterColumn && !para.getCustomParams().containsKey("isFromSchemeFilterColumn")) {
            para.getCustomParams().put("isFromSchemeFilterColumn", true);
        }
        if (filterColumn instanceof CommonFilterColumn && !para.getCustomParams().containsKey("isFromCommonFilterColumn")) {
            para.getCustomParams().put("isFromCommonFilterColumn", true);
        }
        if (selectedIds != null && selectedIds.size() > 0) {
            if (refEntityType.getPrimaryKey() instanceof LongProp) {
                List<Object> pkIds = new ArrayList<>(selectedIds.size());
                for (String selectedId : selectedIds) {
                    // Long keys are parsed, with blank ids becoming 0; other key types are passed
                    // as strings.
                    long pkId = StringUtils.isBlank(selectedId) ? 0L : Long.parseLong(selectedId);
                    pkIds.add(pkId);
                }
                para.setSelectedRows(pkIds.toArray());
            } else {
                para.setSelectedRows(selectedIds.toArray());
            }
        }

        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(this.getKey());
        String refPropKey = filterColumn.getFilterField().getRefPropKey();
        // Example: entity "myentity", client type -1, row 2, ref key "billno", method
        // "setF7Value", field "order" give "RefBill$myentity$-1$2$billno$setF7Value$order". The
        // field name is the last part, so parts must not contain '$'.
        closeCallBack.setActionId("RefBill$" + refEntityId + "$" + clientType + "$" + rowIndex + "$" + refPropKey + "$" + clientMethodName + "$" + fieldName);
        para.setCloseCallBack(closeCallBack);

        this.getView().showForm(para);
    }

    private static final String REF_BILL_CALLBACK_PREFIX = "RefBill";

    /**
     * Only ListSelectedRowCollection results are used. Example: actionIds from
     * "RefBill$myentity$-1$2$billno$setF7Value$order" give client type -1, row 2, key "billno",
     * method "setF7Value", field "order".
     */
    private void closeCallBackForRefBill(ClosedCallBackEvent e, String[] actionIds) {
        if (!(e.getReturnData() instanceof ListSelectedRowCollection)) {
            return;
        }

        int clientType = Integer.parseInt(actionIds[2]);
        int rowIndex = Integer.parseInt(actionIds[3]);
        String fieldKey = actionIds[4];
        String clientMethodName = actionIds[5];
        String fieldName = actionIds[6];

        ListSelectedRowCollection rows = (ListSelectedRowCollection) e.getReturnData();
        List<Object> selectedIds = new ArrayList<>();
        if (rows != null) {
            for (ListSelectedRow listSelectedRow : rows) {
                selectedIds.add(listSelectedRow.getPrimaryKeyValue().toString());
            }
            // A clear result sends empty ids and values, which empties the client field.
            if (rows.isClearFlag()) {
                MessageProxy.sendBaseDataSetValueAction(getKey(), fieldName, this.getView(), clientType, rowIndex, clientMethodName, new ArrayList(), new ArrayList());
            } else {
                // 传入节点的单据id作为动态实体的实体id
                BillEntityType billEntityType = (BillEntityType) EntityMetadataCache.getDataEntityType(actionIds[1]);

                // Common-filter picks are remembered so initCommonFilterGridView can pass them to
                // dependent fields.
                if ("setCommonF7Value".equals(clientMethodName)) {
                    this.selectedCommomFilterFieldName = fieldName;
                    this.selectedCommomFilterFieldValues = selectedIds;

                    MessageProxy.sendRefBillSetValueAction(getKey(), fieldKey, fieldName, billEntityType, rows, this.getView(), clientType, rowIndex, clientMethodName);
                } else {

                    // Scheme picks load the selected bills to send ids and display values. The ref
                    // key's property is used, or else the bill number; null values are skipped.
                    List<Object> pkValues = new ArrayList<>();
                    if (!rows.isEmpty()) {
                        for (ListSelectedRow row : rows) {
                            pkValues.add(row.getPrimaryKeyValue());
                        }
                    }
                    Map<Object, DynamicObject> mapObjects = getModel().loadReferenceDataBatch(billEntityType, pkValues.toArray(new Object[0]));

                    List<String> ids = new ArrayList<>(10);
                    for (DynamicObject entry : mapObjects.values()) {
                        ids.add(entry.getPkValue().toString());
                    }
                    IDataEntityProperty property = billEntityType.findProperty(fieldKey);
                    if (property == null) {
                        property = billEntityType.getProperty(billEntityType.getBillNo());
                    }
                    List<Object> values = new ArrayList<>();
                    if (property != null) {
                        for (DynamicObject entry : mapObjects.values()) {
                            Object value = property.getValue(entry);
                            if (value != null) {
                                values.add(value.toString());
                            }
                        }
                    }
                    MessageProxy.sendBaseDataSetValueAction(getKey(), fieldName, this.getView(), clientType, rowIndex, clientMethodName, ids, values);
                }
            }
        }
    }

    /**
     * Marks common search. If scheme values were cached, common defaults are rebuilt so the F7
     * sees common rather than scheme values; otherwise cached values go into the context first.
     */
    private void initFilterGridViewF7Context() {
        FilterContainerFilterValues cachedFilterValues = this.getCachedFilterValues();
        this.isCommonSearch = true;
        if (SCHEMEFILTER.equals(cachedFilterValues.getOtherFilterValues().getFilterKey())) {
            this.initContainer();
            this.buildDefaultFilter(cachedFilterValues.getEntryEntity());
        } else {
            this.initContextControlFilters();
            this.initContainer();
        }
    }

    /**
     * F7Click for schemeFilter<br>
     * list size 2:{"scheme",[[]]},{"entryenty"}<br>
     * list size 3:{"scheme",[[]],[[]]}
     *
     * @param clientType
     * @param rowIndex
     */
    @SuppressWarnings("unchecked")
    @SdkInternal
    public void f7Click(String entityId, String fieldName, String compareTypeId, int clientType, int rowIndex, List<Object> filter) {

        // filter is [scheme rows, entry entity] or [scheme rows, entry entity, and-rows]. Outside
        // or-query, and-rows are appended to the scheme rows before they are cached.
        List<Map<String, List<Object>>> andFilter = null;
        if (filter.size() >= 3) {
            andFilter = (List<Map<String, List<Object>>>) filter.get(2);
        }
        if (!this.isOrQuery()) {
            // 非闭包查询时，and条件并入方案条件
            if (andFilter != null && !andFilter.isEmpty()) {
                if (filter.get(0) != null) {
                    List<Map<String, List<Object>>> schemeFilter = (List<Map<String, List<Object>>>) filter.get(0);
                    schemeFilter.addAll(andFilter);
                }
            }
        }

        this.cacheAndFilter(andFilter);

        // Caches the scheme rows with cached fast values, initializes the container and saves the
        // page cache.
        List<Map<String, List<Object>>> filterListMap = this.initF7ClickContext(filter);

        // When and-rows exist, the row index is looked up in a copy of the and-rows instead of the
        // scheme rows.
        if (andFilter != null && !andFilter.isEmpty()) {
            filterListMap = new ArrayList<>(andFilter);
        }

        FilterControlHelper filterControlHelper = this.createFilterControlHelper();

        FilterColumn filterColumn = filterControlHelper.getFilterColumn(fieldName, SchemeFilterView.class);
        // 引用单据字段
        if ((filterColumn != null) && (filterColumn.getLatestParent() instanceof RefBillProp)) {
            // Reference-bill scheme fields default to multi-select; a given compare type decides,
            // and "setF7Value" receives the result.
            String clientMethodName = "setF7Value";
            String refPropKey = null;
            String refEntityId = entityId;
            boolean isMulti = true;
            FilterF7Helper filterF7Helper = new FilterF7Helper(refEntityId, fieldName, isMulti, refPropKey, clientMethodName);
            setSelectedValues(fieldName, rowIndex, filterListMap, filterF7Helper);
            List<String> selectedIds = new ArrayList<>();
            for (Object selectedId : filterF7Helper.getSelectedIds()) {
                if (selectedId != null && StringUtils.isNotEmpty(selectedId.toString())) {
                    selectedIds.add(selectedId.toString());
                }
            }
            if (StringUtils.isNotBlank(compareTypeId) && filterColumn.getFilterField() != null) {
                CompareType compareType = filterColumn.getFilterField().getCompareType(compareTypeId);
                isMulti = compareType.isMulti();
            }
            this.showRefBillF7Form(fieldName, isMulti, true, selectedIds, clientMethodName, -1, rowIndex, filterColumn);
        } else {
            // Base-data fields get depend filters, preselected values, client type and row, and a
            // multi flag from the compare type when one is given.
            FilterF7Helper filterF7Helper = this.createFilterF7Helper(entityId, fieldName, filterControlHelper);
            setSelectedValues(fieldName, rowIndex, filterListMap, filterF7Helper);
            if (StringUtils.isNotBlank(compareTypeId) && filterF7Helper.getFilterColumn().getFilterField() != null) {
                CompareType compareType = filterF7Helper.getFilterColumn().getFilterField().getCompareType(compareTypeId);
                filterF7Helper.setMulti(compareType.isMulti());
            }
            filterF7Helper.setClientType(clientType);
            filterF7Helper.setRowIndex(rowIndex);
            filterF7Helper.setBillFormId(this.getBillFormId());
            filterF7Helper.setF7ClickByFilter(true);
            ShowFormHelper.showF7Form(filterF7Helper, this.getView(), this.getKey());
        }

    }

    /**
     * Only the row at rowIndex whose first field name equals fieldName is read. Example: rowIndex
     * 1 with rows [{FieldName:[org]}, {FieldName:[dept], Id:["10",""]}] gives selected ids ["10"].
     * Without "Id", non-blank "Value" entries become a selected-row condition on the ref key.
     */
    private void setSelectedValues(String fieldName, int rowIndex,
                                   List<Map<String, List<Object>>> filterListMap, FilterF7Helper filterF7Helper) {
        int i;
        i = 0;
        List<Object> filterValues = new ArrayList<>(10);
        boolean isSelectedId = false;
        for (Map<String, List<Object>> filterMap : filterListMap) {
            if (i == rowIndex && fieldName.equals(filterMap.get(FIEIDNAME).get(0))) {
                if (filterMap.containsKey("Id")) {
                    isSelectedId = true;
                    for (Object object : filterMap.get("Id")) {
                        if (object != null && StringUtils.isNotEmpty(object.toString())) {
                            filterValues.add(object);
                        }
                    }
                } else {
                    for (Object object : filterMap.get(VALUE)) {
                        if (object != null && StringUtils.isNotEmpty(object.toString())) {
                            filterValues.add(object);
                        }
                    }
                }
            }
            i++;
        }

        if (!filterValues.isEmpty()) {

            if (isSelectedId) {
                filterF7Helper.setSelectedIds(filterValues.toArray(new Object[]{}));
            } else {
                filterF7Helper.setSelectedRowCondition(new SelectedRowCondition(filterValues, filterF7Helper.getRefPropKey()));
            }
        }
    }

    /**
     * Base-data scheme columns also get depend filters from BaseDataColumnDependFieldSetListeners
     * before the F7 parameter is built with "setF7Value".
     */
    private FilterF7Helper createFilterF7Helper(String entityId, String fieldName, FilterControlHelper filterControlHelper) {
        filterControlHelper.setDependFieldMap(SchemeFilterView.class);
        FilterColumn filterColumn = filterControlHelper.getFilterColumn(fieldName, SchemeFilterView.class);
        if (filterColumn instanceof SchemeFilterColumn) {
            if (filterColumn.isEntityField()) {
                Map<String, List<DependField>> dependFieldMap = this.invokeBaseDataColumnDependFieldSetListeners();
                ((SchemeFilterColumn) filterColumn).addDependFilter(dependFieldMap);
            }
        }
        return filterControlHelper.createF7FormShowParameter(fieldName, "setF7Value", filterColumn, entityId);
    }

    private FilterControlHelper createFilterControlHelper() {
        return createFilterControlHelper(this.getFilterModel(), this.getContext());
    }

    @NotNull
    private FilterControlHelper createFilterControlHelper(IFilterModel filterModel, ControlContext controlContext) {
        // Every helper shares this control's list cache and the F7 select listeners.
        FilterControlHelper filterControlHelper = new FilterControlHelper(this, filterModel, this.getEntityType(), controlContext, this.getListCache());
        filterControlHelper.setBeforeF7SelectListeners(beforeF7SelectListeners);
        return filterControlHelper;
    }

    private List<Map<String, List<Object>>> initF7ClickContext(List<Object> filter) {
        List<Map<String, List<Object>>> filterListMap = this.cacheSchemeFitlers(filter);
        this.initContainer();
        this.savePageCache();
        return filterListMap;
    }

    /**
     * filter[0] holds the scheme rows and filter[1] the entry entity, whose toString is used. They
     * are cached together with the currently cached fast values.
     */
    private List<Map<String, List<Object>>> cacheSchemeFitlers(List<Object> filter) {
        FilterContainerFilterValues cachedFilterValues = this.getCachedFilterValues();
        List<Map<String, List<Object>>> filterListMap = (List<Map<String, List<Object>>>) filter.get(0);
        List<Map<String, List<Object>>> createFilterValuesList = cachedFilterValues.getFastFilterValues().createFilterValuesList();
        buildSchemeFilterValues(createFilterValuesList, filterListMap, filter.get(1).toString());
        return filterListMap;
    }
	
	/**
	 * Lookup for a common-filter field; no entity id and no scheme filters.
	 */
	@SdkInternal
	public void getBaseDataItems(String fieldName, String searchKey) {
		this.sendLookUpValues(null, fieldName, searchKey, FilterGridView.class, null);
	}
	
	@SuppressWarnings("unchecked")
	public void getSchemeBaseDataItems(String entityId, String fieldName,
			String searchKey, List<Object> filters){
		this.sendLookUpValues(entityId, fieldName, searchKey, SchemeFilterView.class, filters);
	}

    /**
     * Scheme lookups cache the client's scheme filters first; common lookups mark common search.
     * Reference-bill fields use their own bill-number query; other fields stream lookup data
     * through the column's base-data query.
     */
    private void sendLookUpValues(String entityId, String fieldName, String searchKey, Class<?> cls, List<Object> filters) {
        if (filters != null){
            this.cacheSchemeFitlers(filters);
        }else{
            this.isCommonSearch = true;
        }
        this.initContainer();
        FilterControlHelper filterControlHelper = createFilterControlHelper();
        FilterColumn filterColumn = filterControlHelper.getFilterColumn(fieldName, cls);
        if (filterColumn.getLatestParent() instanceof RefBillProp) {
            setLookUpListValueForRefBill(fieldName, searchKey, filterColumn);
        } else {
            if (cls == SchemeFilterView.class) {
                filterControlHelper.setDependFieldMap(SchemeFilterView.class);
                if (filterColumn instanceof SchemeFilterColumn) {
                    if (filterColumn.isEntityField()) {
                        Map<String, List<DependField>> dependFieldMap = this.invokeBaseDataColumnDependFieldSetListeners();
                        ((SchemeFilterColumn) filterColumn).addDependFilter(dependFieldMap);
                    }
                }
            }

            FilterF7Helper filterF7Helper = filterControlHelper.createF7FormShowParameter(fieldName,
                    "setLookUpListValue", filterColumn, "");
            filterF7Helper.setBillFormId(this.getBillFormId());
            filterF7Helper.setSearchKey(searchKey);
            filterF7Helper.setControlKey(this.getKey());

            if(StringUtils.isNotBlank(entityId)){
            	filterF7Helper.setRefEntityId(entityId);
            }

            ShowFormHelper.sendLookupData(filterF7Helper, view, q -> {
                return filterColumn.queryBaseDataCollections(q);
            });
        }
    }

    private void setLookUpListValueForRefBill(String fieldName, String searchKey, FilterColumn filterColumn) {
        // A blank search key sends nothing, so the client keeps its current list.
        if (StringUtils.isEmpty(searchKey)) {
            return;
        }
        RefBillProp refBillProp = (RefBillProp) filterColumn.getLatestParent();
        // 可能是单据列表，也可能是另一个单据的单据
        RefEntityType refEntityType = (RefEntityType) refBillProp.getComplexType();
        String billEntityId = refBillProp.getBillEntityId();

        List<QFilter> listFilters = new ArrayList<>();
        // 实现应用单据的单据编码的模糊搜索
        List<String> searchFields = new ArrayList<String>();
        searchFields.add(refEntityType.getBillNo());
        // A fuzzy search on the bill number is combined with the column's own filters and
        // reference-bill filters.
        QFilter searchFilter = BaseDataSearchHelper.getSearchFilter(searchKey, searchFields, refBillProp.getBillEntityId());
        if (searchFilter != null) {
            listFilters.add(searchFilter);
        }
        List<QFilter> qfilters = filterColumn.getFilter0(refBillProp);
        if (CollectionUtils.isNotEmpty(qfilters)) {
            listFilters.addAll(qfilters);
        }
        List<QFilter> dataQFilter = filterColumn.getFilterByRefBillField(refBillProp);
        if (CollectionUtils.isNotEmpty(dataQFilter)) {
            listFilters.addAll(dataQFilter);
        }

        ORM orm = ORM.create();
        // At most 20 rows of primary key and bill number are read. The DataSet is closed by
        // try-with-resources.
        try (DataSet ds = orm.queryDataSet(
                    "kd.bos.filter.CommonFilterColumn." + billEntityId,
                    billEntityId,
                    refEntityType.getPrimaryKey().getName() + "," + refEntityType.getBillNo(),
                    listFilters.toArray(new QFilter[0]),
                    null,
                    20
            )) {
            DynamicObjectCollection dynamicObjectCollection = orm.toPlainDynamicObjectCollection(ds);

            Map<String, Object> data2Client = new HashMap<>();
            // Columns are a hidden key, a visible bill number 250 wide, and a second, hidden bill
            // number column.
            List<ShowColumn> showColumns = new ArrayList<>();
            ShowColumn idCol = new ShowColumn();
            idCol.setId(refEntityType.getPrimaryKey().getName());
            idCol.setCaption(refEntityType.getPrimaryKey().getName());
            idCol.setVisible(false);
            showColumns.add(idCol);

            ShowColumn idBillNo = new ShowColumn();
            idBillNo.setId(refEntityType.getBillNo());
            idBillNo.setCaption(filterColumn.getCaption().toString());
            idBillNo.setWidth(250F);
            idBillNo.setVisible(true);
            showColumns.add(idBillNo);

            ShowColumn idBillNoTwo = new ShowColumn();
            idBillNoTwo.setId(refEntityType.getBillNo());
            idBillNoTwo.setCaption(filterColumn.getCaption().toString());
            idBillNoTwo.setVisible(false);
            showColumns.add(idBillNoTwo);
            data2Client.put("columns", showColumns);

            List<Object> data = new ArrayList<>();
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                List<Object> rowData = new ArrayList<>();
                String pkId = dynamicObject.getString(refEntityType.getPrimaryKey().getName());
                rowData.add(pkId);
                String billNo = dynamicObject.getString(refEntityType.getBillNo());
                rowData.add(billNo);
                data.add(rowData);
            }

            data2Client.put("data", data);
            // "next" is true when the query filled its 20-row limit, telling the client more
            // matches may exist.
            data2Client.put("next", !dynamicObjectCollection.isEmpty() && dynamicObjectCollection.size() >= 20);
            data2Client.put("k", fieldName);
            data2Client.put("size", 20);
            if (filterColumn instanceof SchemeFilterColumn) {
                data2Client.put("aliasindex", 1);
            }

            IClientViewProxy viewProxy = this.getView().getService(IClientViewProxy.class);
            viewProxy.invokeControlMethod(this.getKey(), "setLookUpListValue", new Object[]{data2Client});
        }
    }

    @SdkInternal
    public void fieldValueClick(String entityId, String fieldName, String compareTypeId, int clientType, int rowIndex, List<Map<String, List<Object>>> filter) {
        // Opens a modal editor for text columns only. Flex text columns always use
        // "bos_multitext"; other text columns use it when no entity id is given. Missing columns
        // raise a business exception naming the field.
        String showEntityId = entityId;
        if (showEntityId == null) {
            showEntityId = "bos_multitext";
        }
        this.initContainer();
        FilterColumn filterColumn = this.createFilterControlHelper().getFilterColumn(fieldName, SchemeFilterView.class);
        if (filterColumn == null){
            throw new KDBizException(
                    BosErrorCode.fieldNotExist,
                    this.getEntityType().getName(),
                    String.format(ResManager.loadKDString("%1$s，错误代码: %2$s", "FilterColumn_1", BOSFORMCORE, new Object[0]), fieldName, "FIELDNOTEXISTS000007")
            );
        }
        if ("text".equals(filterColumn.getFilterControlType()) ||
                (filterColumn instanceof FlexPropSchemeFilterColumn && "text".equals(filterColumn.getType()))) {
            if (filterColumn instanceof FlexPropSchemeFilterColumn && "text".equals(filterColumn.getType())) {
                showEntityId = "bos_multitext";
            }
            Object value = this.getValueByFieldName(fieldName, filter, rowIndex);
            FormShowParameter lsp = new FormShowParameter();
            lsp.setFormId(showEntityId);
            lsp.getOpenStyle().setShowType(ShowType.Modal);
            lsp.setCustomParam("params", value);
            lsp.setCaption(filterColumn.getCaption().toString());

            CloseCallBack closeCallBack = new CloseCallBack();
            closeCallBack.setControlKey(this.getKey());
            // Example: client type 1, row 0, field "remark" give "text$1$0$remark", read back by
            // closeCallBackForText.
            closeCallBack.setActionId("text$" + clientType + "$" + rowIndex + "$" + fieldName);
            lsp.setCloseCallBack(closeCallBack);
            this.view.showForm(lsp);
        }
    }

    /**
     * The three setup steps nearly every client entry point needs before reading columns.
     */
    private void initContainer() {
        this.setMetadata();
        this.initFilterGridView();
        this.pluginInit();

    }

    /**
     * The first element of filter is read as the list of rows. Only when the row at rowindex has a
     * first field name equal to fieldName is its Value list returned; otherwise "". rowindex must
     * be within that list.
     */
    private Object getValueByFieldName(String fieldName, List<Map<String, List<Object>>> filter, int rowindex) {
        Object value = "";
        List<Map<String, List<Object>>> filterRows = (List<Map<String, List<Object>>>) (Object) filter.get(0);
        if (filterRows != null) {
            Map<String, List<Object>> row = filterRows.get(rowindex);
            if (row.get(FIEIDNAME).get(0).equals(fieldName)) {
                value = row.get(VALUE);
            }
        }
        return value;
    }


    @SdkInternal
    public void closedCallBack(ClosedCallBackEvent e) {

        // Action ids are '$'-separated. The default branch reads part 4 as the client method name,
        // so its ids need at least five parts.
        final String[] actionIds = e.getActionId().split("\\$");
        if ("shareScheme".equals(actionIds[0])) {
            // A third part carries a bill form id; the container is then reloaded for that form
            // before the scheme is read.
            if (actionIds.length > 2) {
                this.setBillFormId(actionIds[2]);
                this.initContainer();
            }
            FilterScheme filterScheme = this.getFilterModel().getScheme(actionIds[1]);
            // 假如已经被删除，返回为空
            FilterSchemeUIProxy.checkFilterSchemeNull(filterScheme);
            this.clientViewProxy.invokeControlMethod(this.getKey(), "updateScheme", new Object[]{FilterSchemeService.createSchemeMap(filterScheme, false, SchemeCodeType.BASE64)});
        } else if ("text".equals(actionIds[0])) {
            this.closeCallBackForText(e, actionIds);
        } else if (REF_BILL_CALLBACK_PREFIX.equalsIgnoreCase(actionIds[0])) {
            closeCallBackForRefBill(e, actionIds);
        } else {

            FilterControlHelper filterControlHelper = this.createFilterControlHelper();

            String clientMethodName = actionIds[4];
            if ("setCommonF7Value".equals(clientMethodName)) {
                this.selectedCommomFilterFieldName = filterControlHelper.getSelectedCommomFilterFieldName();
                this.selectedCommomFilterFieldValues = filterControlHelper.getSelectedCommomFilterFieldValues();
            }
            filterControlHelper.closeCallBackForBaseData(e, actionIds);
        }


    }

    /**
     * Expects "text$clientType$rowIndex$fieldName" and returns the editor's text to the client as
     * an array of lines.
     */
    @SuppressWarnings("unchecked")
    private void closeCallBackForText(ClosedCallBackEvent e, String[] actionIds) {
        Object value = e.getReturnData();
        int clientType = Integer.parseInt(actionIds[1]);
        int rowIndex = Integer.parseInt(actionIds[2]);
        String fieldName = actionIds[3];

        IClientViewProxy viewProxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> clientMeta = new HashMap<>();
        clientMeta.put("fieldName", fieldName);
        clientMeta.put("clientType", clientType);
        clientMeta.put("rowIndex", rowIndex);
        value = this.convertMultiValueToArray(value);
        clientMeta.put(VALUE2, value);
        viewProxy.invokeControlMethod(this.key, "setF7Value", new Object[]{clientMeta});
    }

    /**
     * Commas count as line breaks. Example: "a, b\nc" gives ["a"," b","c"], with inner spaces
     * kept. Null or blank input gives "".
     */
    private Object convertMultiValueToArray(Object value) {
        if (value != null && (!"".equals(value.toString().trim()))) {
            String s = value.toString().trim();
            // 因为返回的value是多行文本框的值，需要支持换行或者输入英文逗号分隔，然后过滤框回填
            s = s.replaceAll(",", "\n");
            return s.split("\n");
        }
        return "";
    }

    // 选中的常用过滤列字段名
    private String selectedCommomFilterFieldName = "";

    // 选中的常用过滤列字段值
    private List<Object> selectedCommomFilterFieldValues = new ArrayList<>();

    /**
     * Clears the selection and reloads metadata before searching with the given values and
     * optional column filter.
     */
    private void fireFilterSearchClickByCache(Map<String, List<Map<String, List<Object>>>> filterValues, String entryEntity, Function<List<FilterColumn>, List<FilterColumn>> filterColumnFilterFunction) {
        this.clearSelection();
        this.setMetadata();
        this.filterSearchClick(filterValues, entryEntity, filterColumnFilterFunction, null);
    }

    /**
     * 加载默认方案的过滤条件
     *
     * @param filterSchemes
     * @param fixedEntryEntityDtos
     * @param firstEntryEntity
     */
    private Map<String, List<Map<String, List<Object>>>> loadSchemeList(List<FilterScheme> filterSchemes, List<EntryEntityDto> fixedEntryEntityDtos, String firstEntryEntity) {
        // The default scheme is chosen with this control's schemeId preferred. Its rows are
        // decoded from Base64, cached and loaded into context, and it becomes the current scheme
        // when setSchemeId allows.
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>();
        // 优先获取controll配置
        FilterScheme defaultScheme = FilterSchemeService.getDefaultScheme(filterSchemes, schemeId);

        if (defaultScheme != null) {

            FilterSchemeService.initFilterSchemesToDefaultToFalseById(filterSchemes, defaultScheme);
            // With two or fewer entry entities, or a saved entry entity that is no longer offered,
            // the scheme's entry entity is replaced by the first one in both scheme and context.
            if (fixedEntryEntityDtos.size() <= 2 || !fixedEntryEntityDtos.contains(new EntryEntityDto(defaultScheme.getEntryEntity()))) {
                this.getContext().setEntryEntity(firstEntryEntity);
                defaultScheme.setEntryEntity(firstEntryEntity);
            }
            filterValues = this.buildSchemeFilterValues(null, (List<Map<String, List<Object>>>) SerializationUtils.deSerializeFromBase64(defaultScheme.getScheme()), defaultScheme.getEntryEntity());
            this.setSchemeId(defaultScheme);
        }

        return filterValues;
    }

    /**
     * 清除快速过滤
     */
    @Deprecated
    @SdkInternal
    public void clearFast() {
        clientViewProxy.invokeControlMethod(this.getKey(), "clearFast", new Object[]{});
    }

    /**
	 * 获取表单标识，未设置单据标识时取实体标识
	 *
	 * @return
	 */
	private String getFormId() {
		// Bill form id when set, else the entity id.
		return (this.getBillFormId() == null) ? this.getEntityId() : this.getBillFormId();
	}


    @SuppressWarnings("unchecked")
    @SdkInternal
    public void loadScheme(String schemeId) {

        // 1.schemeId获取方案
        FilterScheme filterScheme = this.getFilterModel().load(schemeId);
        FilterSchemeUIProxy.checkFilterSchemeNull(filterScheme);

        // The scheme is turned into a plain map through a JSON round trip so the client gets the
        // same shape it sends; its "scheme" entry holds the Base64 rows.
        Map<String, Object> scheme = (Map<String, Object>) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(filterScheme), Map.class);
        List<Map<String, List<Object>>> schemeRows = (List<Map<String, List<Object>>>) SerializationUtils.deSerializeFromBase64(scheme.get("scheme").toString());
        // 2.搜索
        this.schemeSearch(null, schemeRows, filterScheme.getEntryEntity());

        // 3.方案回写到控件中
        clientViewProxy.invokeControlMethod(this.getKey(), "loadScheme", new Object[]{scheme});
    }


    /**
     * 设置或取消默认方案
     *
     * @param schemeId
     * @param isDefault
     */
    @SdkInternal
    public void setDefaultScheme(String schemeId, boolean isDefault) {

		// Throws a localized business exception when the scheme no longer exists. Lookup lists set
		// the F7 default; other lists the normal default. Both also update the shared default.
		FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		SchemeQuery schemeQuery = new SchemeQuery();
		FilterScheme filterScheme = schemeQuery.getScheme(schemeId);
		this.checkFilterSchemeNull(filterScheme);
		if (this.isLookUp()) {
			filterSchemeUIProxy.setF7DefaultScheme(schemeId, isDefault);
			filterSchemeUIProxy.setDefaultSchemeForShared(isDefault,schemeId);
		} else {
			filterSchemeUIProxy.setDefaultScheme(schemeId, isDefault);
			filterSchemeUIProxy.setDefaultSchemeForShared(isDefault,schemeId);
		}
	}

    /**
     * 默认方案设置前校验方案是否存在
     *
     * @param fScheme
     */
    private void checkFilterSchemeNull(FilterScheme fScheme) {

		if(fScheme == null){
			throw new KDBizException(ResManager.loadKDString("方案已不存在，请刷新页面。",
					"FilterContainer_19", BOSFORMCORE, new Object[0]));
		}
	}

	/**
	 * Each call builds a new proxy with this control's view, model, form id, key, compare types
	 * and lookup mode.
	 */
	private FilterSchemeUIProxy createFilterSchemeUIProxy() {
		FilterSchemeUIProxy filterSchemeUIProxy = new FilterSchemeUIProxy(this.getView(), this.getFilterModel(),
				this.getFormId(), this.getKey(), this.getFieldCompareTypeMap(), this.getBillFormId());
		filterSchemeUIProxy.setLookUp(this.isLookUp());
		return filterSchemeUIProxy;
	}

    /**
     * Stays false after any validation failure in saveScheme, which makes schemeSearch return
     * early on this instance.
     */
    private boolean isSchemeValidate = true;
    private boolean isKeepSchemeId;
    private boolean isSaveScheme;

    /**
     * save the values to the scheme
     *
     * @param filterSchemeMap
     */
    @SdkInternal
    public void saveScheme(Map<String, Object> filterSchemeMap) {

        // Both flags are set before saving: later scheme searches keep the scheme id, and postBack
        // ignores the client's scheme id.
        isKeepSchemeId = true;
        isSaveScheme = true;
        this.setMetadata();

        this.initFilterGridView();
        List<Map<String, List<Object>>> schemeRows = (List<Map<String, List<Object>>>) filterSchemeMap.get("scheme");

        // A fresh model and context are used, so checking required fields does not change the live
        // context.
        FilterControlHelper filterControlHelper = createFilterControlHelper(this.initFilterModel(this.createFilterModel()), new ControlContext(new FilterControlContext()));
        filterControlHelper.buildSchemeFilter(null, schemeRows);
        if (checkInputEmpty(filterControlHelper)) {
            return;
        }
        FilterSchemeUIProxy filterSchemeUIProxy = this.createFilterSchemeUIProxy();
        filterSchemeMap.put("f7", this.isLookUp());
        // After saving, the scheme becomes current when allowed, and any open column and sort
        // setting pages save their settings under the new scheme id.
        filterSchemeUIProxy.saveScheme(filterSchemeMap, t -> {
            setSchemeId(t.getFilterScheme());

            String listColumnsPageId = this.getListCache().getListColumnSettingPageId();
            if (listColumnsPageId != null) {
                IFormView listColumnsView = this.getView().getView(listColumnsPageId);
                if (listColumnsView != null) {
                    IListColumnsSetting listColumnsSetting = getListColumnsSetting(listColumnsView);
                    if (listColumnsSetting != null) {
                        listColumnsSetting.saveListColumnsSetting(t.getSchemeId());
                    }
                }
            }

            String listSortPageId = this.getListCache().getListSortSettingPageId();
            if (listSortPageId != null) {
                IFormView listSortView = this.getView().getView(listSortPageId);
                if (listSortView != null) {
                    IListSortSetting listSortSetting = getListSortSetting(listSortView);
                    if (listSortSetting != null) {
                        listSortSetting.saveSortSetting(t.getSchemeId());
                    }
                }
            }
        }, f -> {
            // Each SchemeValidateListener runs in order; the first false result stops the save. An
            // exception also marks validation failed and is rethrown. Realtime trace spans record
            // the DTO before and after each listener.
            try (EntityTraceSpan span = EntityTracer.create("list", "FilterContainer.saveScheme")) {
                for (SchemeValidateListener schemeValidateListener : this.schemeValidateListeners) {
                    if (span.isRealtime()) {
                        span.addLocaleTag("FilterSchemeDto::before", f);
                    }
                    if (!schemeValidateListener.validate(f)) {
                        isSchemeValidate = false;
                        return false;
                    }
                    if (span.isRealtime()) {
                        span.addLocaleTag("FilterSchemeDto::after", f);
                    }
                }
            } catch (final Exception e) {
                isSchemeValidate = false;
                throw e;
            }
            return true;
        });
    }


    /**
     * Returns the first plugin of the view that implements IListColumnsSetting, or null.
     */
    private IListColumnsSetting getListColumnsSetting(IFormView editForm) {
        FormViewPluginProxy pluginProxy = editForm.getService(FormViewPluginProxy.class);
        IListColumnsSetting listColumnsSetting = null;
        for (IFormPlugin plugin : pluginProxy.getPlugIns()) {
            if (plugin instanceof IListColumnsSetting) {
                listColumnsSetting = (IListColumnsSetting) plugin;
                break;
            }
        }

        return listColumnsSetting;
    }

    private IListSortSetting getListSortSetting(IFormView editForm) {
        FormViewPluginProxy pluginProxy = editForm.getService(FormViewPluginProxy.class);
        IListSortSetting listSortSetting = null;
        for (IFormPlugin plugin : pluginProxy.getPlugIns()) {
            if (plugin instanceof IListSortSetting) {
                listSortSetting = (IListSortSetting) plugin;
                break;
            }
        }

        return listSortSetting;
    }

    /**
     * delete the scheme on the schemeList
     *
     * @param schemeId
     */
    @SdkInternal
    public void deleteScheme(String schemeId) {

		// Deletes through a fresh scheme UI proxy.
		FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
		filterSchemeUIProxy.deleteScheme(schemeId);
	}


    @SdkInternal
    public void shareScheme(String schemeId) {

        // Lookup lists share as an F7 scheme; other lists as a normal scheme.
        FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
        if (this.isLookUp()) {
            filterSchemeUIProxy.shareF7Scheme(schemeId);
        } else {
            filterSchemeUIProxy.shareScheme(schemeId);
        }
    }

    @SdkInternal
    public void updateShareScheme(String schemeId) {
        FilterSchemeUIProxy filterSchemeUIProxy = createFilterSchemeUIProxy();
        if (this.isLookUp()) {
            filterSchemeUIProxy.updateF7ShareScheme(schemeId);
        } else {
            filterSchemeUIProxy.updateShareScheme(schemeId);
        }
    }

    /**
     * the search String use NLP to abstract the values, and get the result , update the values refesh the values in the clientSide
     *
     * @param searchContent
     */
    @SdkInternal
    public void nlpSearch(String searchContent) {
        // The search text is sent for analysis. A response with error code 0 gets its values
        // turned from captions and dates into filter values and goes to the client with the search
        // text. Any other outcome sends "".
        this.setMetadata();
        this.initFilterGridView();
        this.pluginInit();
        String url = null;

        Map<String, Object> params = new HashMap<>();
        String result = null;
        try {
            result = ViewCommonUtil.analysisSearch2Sql(this.getBillFormId(), searchContent);
            NlpAnalysisHttpResponse analysisHttpResponse = SerializationUtils.fromJsonString(result, NlpAnalysisHttpResponse.class);
            List<NlpAnalysisHttpResponse.DataBean.FilterBean> filterResultBeanList = null;
            if (Objects.nonNull(analysisHttpResponse) && analysisHttpResponse.getErrcode() == 0) {
                Map<String, FilterColumn> columnNames = getColumnName();
                Map<String, CompareType> allCustomFields = getAllCustomFields();
                filterResultBeanList = analysisHttpResponse.getData().getFilter();
                for (NlpAnalysisHttpResponse.DataBean.FilterBean filterBean : filterResultBeanList) {
                    // Custom compare types carry no word; their "$" marker is replaced by the id,
                    // and the id becomes the value only when a column defines that custom compare
                    // type.
                    List<String> valueList = new ArrayList<>(10);
                    List<String> wordList = filterBean.getValue();
                    // 自定义比较类型的value为空，通过id传输
                    if (!wordList.isEmpty() && StringUtils.isNotEmpty(wordList.get(0))) {
                        wordList.forEach(word -> {
                            String convertValue = convertDescToCompare(word, columnNames.get(filterBean.getField()));
                            valueList.add(convertValue);
                        });
                    } else {
                        if ("$".equalsIgnoreCase(filterBean.getCp())) {
                            String id = filterBean.getId();
                            filterBean.setCp(id);
                            CompareType type = allCustomFields.get(id);
                            if (type != null) {
                                valueList.add(id);
                            }
                        }
                    }
                    filterBean.setValue(valueList);
                }
                analysisHttpResponse.getData().setSearchContent(searchContent);
                this.clientViewProxy.invokeControlMethod(this.getKey(), "nlpSearch", new Object[]{analysisHttpResponse.getData()});
                return;
            }
            log.info(String.format("NLP word segmentation is abnormal,request url:%1$s, searchContent:%2$s, result:%3$s", url, searchContent, result));
        } catch (Exception e) {
            log.warn(this.fillAppid(String.format("NLP分词异常: 请求URL: %1$s, params:%2$s, result:%3$s", url, SerializationUtils.toJsonString(params), result)), e);
        }
        this.clientViewProxy.invokeControlMethod(this.getKey(), "nlpSearch", new Object[]{""});
    }

    /**
     * Combo columns map a caption to its value; the last match wins, and no match gives null. Date
     * and time columns are reformatted to "yyyy-MM-dd HH:mm:ss". Other words are returned as is,
     * as are null words or columns.
     */
    private String convertDescToCompare(String word, FilterColumn filterColumn) {
        if (word == null || filterColumn == null) {
            return word;
        }

        final String[] result = new String[1];
        List<ComboItem> comboItems = ((SchemeFilterColumn) filterColumn).getComboItems();
        String type = filterColumn.getType();
        if (comboItems != null && comboItems.size() > 0) {
            comboItems.forEach(comboItem -> {
                if (comboItem.getCaption().getLocaleValue().equals(word)) {
                    result[0] = comboItem.getValue();
                }
            });
        } else if ("date".equalsIgnoreCase(type) || "time".equalsIgnoreCase(type) || "dateTime".equalsIgnoreCase(type)) {
            String format = sdf.format(KDDateUtils.parseDate(word));
            result[0] = format;
        } else {
            result[0] = word;
        }

        return result[0];
    }


    /**
     * Keys each compare type by its id followed by its operate text.
     */
    private Map<String, CompareType> getMetaCompareType() {
        Map<String, CompareType> result = new HashMap<>();
        FilterMetadata.get().getCompareCategories().stream()
                .flatMap(compareCategory -> compareCategory.getCompareTypes().stream())
                .forEach(compareType -> {
                    CompareType type = result.put(String.format("%s%s", compareType.getId(), compareType.getOperate()), compareType);
                });
        return result;
    }

    /**
     * The third item is read as the SchemeFilterView. Repeated field names keep the first column.
     * Any failure is logged and an empty map is returned.
     */
    private Map<String, FilterColumn> getColumnName() {
        Map<String, FilterColumn> result = new HashMap<>();
        try {
            SchemeFilterView filterView = (SchemeFilterView) this.getItems().get(2);
            result = filterView.getFilterColumns().stream()
                    .collect(Collectors.toMap(FilterColumn::getFieldName, value -> value, (filterColumn, filterColumn2) -> filterColumn));
        } catch (Exception e) {
            log.error(this.fillAppid(e.getMessage()));
        }
        return result;
    }

    /**
     * Maps every custom compare type id over all filter columns to its type; a failing column is
     * logged and skipped.
     */
    private Map<String, CompareType> getAllCustomFields() {
        Map<String, CompareType> customField = new HashMap<>(16);
        Set<FilterColumn> thisFilterColumns = this.getFilterColumns();
        if (thisFilterColumns != null) {
            for (FilterColumn filterColumn : thisFilterColumns) {
                try {
                    Set<CompareType> customCompareTypes = filterColumn.getCustomCompareTypes();
                    if (customCompareTypes != null) {
                        for (CompareType compareType : customCompareTypes) {
                            customField.put(compareType.getId(), compareType);
                        }
                    }
                }catch (Exception e){
                    log.error(e);
                }

            }
        }
        return customField;
    }


    /**
     * Reads the conditions list under "scheme". The entity id goes in as field caption and the
     * title or form caption as name. Each map condition becomes a field bean, with compare types
     * only when needCompareType is true.
     */
    @SuppressWarnings("unchecked")
    @SdkInternal
    public NlpAnalysisHttpRequest.EntityMeta buildEntityMeta(Map<String, Object> clientMeta, boolean needCompareType) {
        Map<String, Object> columns = (Map<String, Object>) clientMeta.get("scheme");
        ArrayList conditions = (ArrayList) columns.get("conditions");

        NlpAnalysisHttpRequest.EntityMeta entityMeta = new NlpAnalysisHttpRequest.EntityMeta();
        entityMeta.setFieldCaption(this.entityId);
        if (StringUtils.isBlank(this.title)) {
            entityMeta.setName(FormMetadataCache.getFormConfig(this.getBillFormId()).getCaption().getLocaleValue());
        } else {
            entityMeta.setName(this.title.getLocaleValue());
        }
        List<NlpAnalysisHttpRequest.EntityMeta.FieldBean> fieldBeanList = new ArrayList<>(20);


        for (Object condition : conditions) {
            if (condition instanceof HashMap) {
                HashMap<String, Object> conditionMap = (HashMap<String, Object>) condition;
                String metaDataType = (String) conditionMap.get("type");
                String metaDataEntityId = (String) conditionMap.get("entityId");
                String metaType;
                if (metaDataType != null && "basedata".contains(metaDataType) || "user".equals(metaDataType)) {
                    metaType = metaDataEntityId;
                } else {
                    metaType = metaDataType;
                }
                NlpAnalysisHttpRequest.EntityMeta.FieldBean fieldBean = new NlpAnalysisHttpRequest.EntityMeta.FieldBean(
                        (String) conditionMap.get("fieldName"),
                        (LocaleString) conditionMap.get("fieldCaption"),
                        metaType,
                        (ArrayList<HashMap<String, String>>) conditionMap.get("items"),
                        needCompareType ? (ArrayList<HashMap<String, String>>) conditionMap.get("compareTypes") : null
                );
                fieldBeanList.add(fieldBean);
            }
        }
        entityMeta.setField(fieldBeanList);
        return entityMeta;
    }

    /**
     * Prefixes log text with the current form's app id.
     */
    private String fillAppid(String data) {
        final String appid = this.getView().getFormShowParameter().getAppId();
        return String.format("appid:%s, %s", appid, data);
    }

    /**
     * Pattern used when NLP date words are reformatted.
     */
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 重新刷新PageCache中的实例
     */
    void savePageCache() {
        this.getListCache().savePageCache();
    }

    // 归档key
    private static final String ARCHIVEKEY = "archiveKey";

    // 触发查询
    private static final String TRIGGERSEARCH = "triggerSearch";

    private static final String SCHEMEID = "schemeId";

    /**
     * Smart-filter state set by buildSmartFilterContent and sent by renderControl only when
     * mainFilterFlag is true.
     */
    private Object mainFilterContent = null;

    private boolean mainFilterFlag = false;

    private Object mainFilter;

    /**
     * Set when the link ids are first read from the cache and sent in the scheme meta.
     */
    private boolean againLinkSearch = false;

    // 接收前端回传的状态
    @SdkInternal
    @Override
    public void postBack(Object value) {
        // The client's scheme id becomes current unless a save is running. An archive key goes to
        // both context and list cache, and the page cache is saved if either changed. A
        // trigger-search flag is copied to the filter context.
        Map<String, Object> state = (Map<String, Object>) value;
        // 保存方案时不处理回传的方案id
        if (!isSaveScheme && state.get(SCHEMEID) != null) {
            String schemeId = state.get(SCHEMEID).toString();
            FilterScheme scheme = this.getFilterModel().getScheme(schemeId);
            setSchemeId(scheme);
            isKeepSchemeId = true;
        }
        if (state.get(ARCHIVEKEY) != null) {
            String archiveKey = state.get(ARCHIVEKEY).toString();
            this.getContext().setArchiveKey(state.get(ARCHIVEKEY).toString());
            this.getListCache().putArchiveKey(archiveKey);
        }
        if (state.get(SCHEMEID) != null || state.get(ARCHIVEKEY) != null) {
            this.savePageCache();
        }
        if (state.get(TRIGGERSEARCH) != null) {
            this.getContext().getFilterControlContext().setTriggerSearch(Boolean.parseBoolean(state.get(TRIGGERSEARCH).toString()));
        }
    }
}
