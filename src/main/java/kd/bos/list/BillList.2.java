package kd.bos.list;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IMobileView;
import kd.bos.form.container.Container;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterMobileListPushDownRefreshListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.EntryHyperLinkClickListener;
import kd.bos.form.events.ScrollListListener;
import kd.bos.list.column.ListTemplateTextColumnDesc;
import kd.bos.list.events.BillListGetEntityTypeListener;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.QueryBillDataCountListener;
import kd.bos.list.events.QueryExceedMaxCountListener;
import kd.bos.list.events.QueryRealCountListener;
import kd.bos.list.events.QuerySumDataListener;
import kd.bos.list.events.SetCellFieldValueListener;
import kd.bos.list.events.SetCellsDataListener;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;
import org.jetbrains.annotations.NotNull;

@KSObject
@SdkPublic
public class BillList extends AbstractGrid implements ICloseCallBack, ITemplateControl, IConfirmCallBack {

  private ListCache listCache;

  private EntityType entityType;
  private IListModel listModel;
  ListUserOption listUserOption;
  private String bindEntityId;
  private String innerSelectEntryEntity;

  private boolean isIncludeParent = true;
  private List<Map<String, Object>> listFieldsControlColumns;
  private List<String> userSummaryFields;

  private BeforeCreateListColumnsArgs beforeCreateListColumnsArgs = null;
  private String entryEntity;
  private final List<AfterMobileListPushDownRefreshListener> mobileListPushDownRefreshListeners =
      new ArrayList<>();

  @KSMethod
  public void addMobileListPushDownRefreshistener(
      AfterMobileListPushDownRefreshListener listener) {
    mobileListPushDownRefreshListeners.add(listener);
  }

  public List<CreateListColumnsListener> getCreateListColumnsListenerListeners() {
    return createListColumnsListenerListeners;
  }

  public void setCreateListColumnsListenerListeners(
      List<CreateListColumnsListener> createListColumnsListenerListeners) {
    this.createListColumnsListenerListeners = createListColumnsListenerListeners;
  }

  /**
   * 创建列表列
   */
  private List<CreateListColumnsListener> createListColumnsListenerListeners = new ArrayList<>();

  /**
   * 给列表数据赋值的时候使用
   */
  List<EntryEntityDto> detailGridEntityEntryEntities = new ArrayList<>();

  private final List<SetCellFieldValueListener> setCellFieldValueListeners = new ArrayList<>();

  public void addSetCellFieldValueListener(SetCellFieldValueListener setCellFieldValueListener) {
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
    queryExceedMaxCountListeners.add(listener);
  }

  private final List<QueryRealCountListener> queryRealCountListeners = new ArrayList<>();

  @KSMethod
  public void addQueryRealCountListener(QueryRealCountListener listener) {
    queryRealCountListeners.add(listener);
  }

  private final List<QueryBillDataCountListener> queryBillDataCountListeners = new ArrayList<>();

  @KSMethod
  public void addQueryBillDataCountListener(QueryBillDataCountListener listener) {
    queryBillDataCountListeners.add(listener);
  }

  private final List<QuerySumDataListener> querySumDataListeners = new ArrayList<>();

  @KSMethod
  public void addQuerySumDataListener(QuerySumDataListener listener) {
    querySumDataListeners.add(listener);
  }

  private final List<ScrollListListener> scrollListListeners = new ArrayList<ScrollListListener>();

  public void addScrollListListener(ScrollListListener listener) {
    scrollListListeners.add(listener);
  }

  private final List<EntryHyperLinkClickListener> entryHyperLinkClickListeners =
      new ArrayList<>(10);

  public void addEntryHyperLinkClickListener(
      EntryHyperLinkClickListener entryHyperLinkClickListener) {
    entryHyperLinkClickListeners.add(entryHyperLinkClickListener);
  }

  /**
   * 获取数据实体时触发的监听
   */
  private final List<BillListGetEntityTypeListener> billListGetEntityTypeListeners =
      new ArrayList<>(10);

  public void addBillListGetEntityTypeListener(
      BillListGetEntityTypeListener billListGetEntityTypeListener) {
    billListGetEntityTypeListeners.add(billListGetEntityTypeListener);
  }


  FilterParameter filterParameter = null;

  /**
   * Lazily loads from the list cache. A null result is not remembered, so each call reads the
   * cache again until a value exists.
   */
  public FilterParameter getFilterParameter() {
    if (filterParameter == null) {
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
    this.bindEntityId = entityId;
    this.entityId = entityId;
  }

  /**
   * A blank id is ignored. Any other id drops the cached entity type, entry entity and list model
   * so they are rebuilt for the new form; entityId is kept.
   */
  public void setBillFormId(String billFormId) {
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

  /**
   * Returns the cached type when present. Otherwise a bill form id in the list cache that differs
   * from the entity id takes priority; this field's bill form id is used only while the entity id
   * is blank. Throws when no entity id results or its metadata is missing, and the cast requires a
   * MainEntityType.
   */
  public EntityType getEntityType() {
    if (this.entityType != null) {
      return this.entityType;
    }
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
    // A listener may swap in another entity type, and that replacement is what gets cached.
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
    if (StringUtils.isBlank(billFormId)) {
      throw new KDException(BosErrorCode.metaNotFound, new Object[] { String.format(ResManager
          .loadKDString("%s切换表单实体标识不能为空。", "BillList_2", "bos-form-core", new Object[0]),
          getKey()) });
    }
    this.setBillFormId(billFormId);
    this.listCache.setBillFormId(billFormId);
    this.listCache.setEntryEntity("");
    getContext().getEntryEntityDtos().clear();
    this.refresh();
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent e) {
    if (e.getActionId().equalsIgnoreCase("listFieldsControl")) {
      this.setClearSelection(true);
      if (e.getReturnData() != null) {
        @SuppressWarnings("unchecked")
        Map<String, Object> listConfig = (Map<String, Object>) e.getReturnData();
        listFieldsControlColumns = (List<Map<String, Object>>) listConfig.get("listFieldControl");
        userSummaryFields = (List<String>) listConfig.get("userSummaryFields");
        @SuppressWarnings("unchecked")
        Map<String, Object> listOption = (Map<String, Object>) listConfig.get("listOption");
        ListUserOption newListUserOption;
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
        bindData(null);
      } else if (e.getActionId().equalsIgnoreCase("stoprefreshlist")) {
        bindData(null);
      }
    }
  }

  /**
   * 刷新列表数据
   */
  @KSMethod
  public void refresh() {
    EntityTraceSpan span = EntityTracer.create("billlist", "BillList.refresh",
        EntityTraceHint.getHintLinkAPM());
    Throwable throwable = null;
    try {
      // Entry state is cleared before binding so the new data is not mixed with stale entry
      // selection.
      this.clearEntryState();
      bindData(null);
      // Detail-entry lists also reset row expansion after rebinding; the empty arrays pass no
      // rows.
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
          } catch (Throwable throwable1) {
            throwable.addSuppressed(throwable1);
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
    // Replaces the children of every grid view except Qing views with the given permitted columns.
    for (Control item : this.getItems()) {
      if (!(item instanceof QingView) && item instanceof ListGridView) {
        Container container = (Container) item;
        container.getItems().clear();
        container.getItems().addAll(permListColumns);
      }
    }
  }

  /**
   * Three paths. With no plugin columns gathered yet and no columns from metadata, the layout is
   * loaded from the bill form. A list cache form differing from the bound entity triggers one
   * reload. Otherwise parents are wired and column listeners fire only on the first pass.
   */
  private void collectPluginColumns() {
    BeforeCreateListColumnsArgs createBeforeCreateListColumnArgs = ViewCommonUtil
      .createBeforeCreateListColumnArgs(this);
    if (beforeCreateListColumnsArgs == null
        && createBeforeCreateListColumnArgs.getListColumns().isEmpty()
        && createBeforeCreateListColumnArgs.getListGroupColumns().isEmpty()
        && StringUtils.isNotBlank(getBillFormId())) {
      changeMetaData(getBillFormId());
      return;
    }
    if (!isMetaDataChanged && StringUtils.isNotBlank(listCache.getBillFormId())
        && !listCache.getBillFormId().equalsIgnoreCase(bindEntityId)) {
      changeMetaData(listCache.getBillFormId());
      isMetaDataChanged = true;
      return;
    }
    setViewParent();
    // beforeCreateListColumnsArgs doubles as a "columns already built" marker, so listeners and
    // entry setup run once per built column set.
    if (beforeCreateListColumnsArgs == null) {
      fireCreateListColumnsListenerListeners(this);
      initEntryEntities();
    }
  }

  /**
   * Needs beforeCreateListColumnsArgs already set. A first entry entity is chosen only when none
   * was selected.
   */
  private void initEntryEntities() {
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
    // Mobile views read the mobile list layout; all others read the desktop one.
    if (this.getView() instanceof IMobileView) {
      return FormMetadataCache.getMobListMeta(billFormId);
    }
    return FormMetadataCache.getListMeta(billFormId);
  }

  /**
   * Items are cleared before loading, so a missing layout or one without a BillList entry leaves
   * the list with no columns.
   */
  private void changeMetaData(String billFormId) {
    Map<String, Object> meta = getListMetadata(billFormId);
    // 清空列表中所有列
    this.getItems().clear();
    if (meta != null && meta.containsKey(BillList.class.getSimpleName())) {
      String strBillList = (String) meta.get(BillList.class.getSimpleName());
      BillList list = (BillList) ControlTypes.fromJsonString(strBillList);
      list.setView(this.getView());
      list.setContext(this.getContext());
      // Column listeners run against the deserialized copy's columns before its settings are
      // copied onto this list.
      fireCreateListColumnsListenerListeners(list);
      initEntryEntities();

      this.setPageRow(list.getPageRow());
      this.setDefaultView(list.getDefaultView());
      // setEntityId also resets bindEntityId, which collectPluginColumns compares against the list
      // cache form id.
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
      this.getItems().addAll(list.getItems());

      // 设置父子关系
      setViewParent();
    }
  }

  /**
   * Only IListChild controls receive the view and this list as parent.
   */
  private void setViewParent() {
    for (Control control : this.getItems()) {
      if (control instanceof IListChild) {
        control.setView(this.getView());
        ((IListChild) control).setParent(this);
      }
    }
  }

  /**
   * Returns "" when the root entity is the target. For root "bill": an entry whose parent is
   * "bill" gives its own key; a sub-entry whose parent is "entry1" gives "entry1". An unknown or
   * parentless selection also gives "".
   */
  @SdkInternal
  protected String buildCreateEntityName() {
    String rootEntityName = getEntityType().getName();
    List<EntryEntityDto> entryEntityDtos = getContext().getEntryEntityDtos();
    String selectedEntryEntity = this.getEntryEntity();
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

  /**
   * The internal selection, when not blank, wins over the public entry entity.
   */
  private String getSelectdEntryEntity() {
    return StringUtils.isNotBlank(this.innerSelectEntryEntity)
        ? this.innerSelectEntryEntity
        : this.getEntryEntity();
  }

  @SdkInternal
  protected List<EntryEntityDto> getSelectedEntryEntityDtos() {
    return ViewCommonUtil.getEntityEntryList(getEntityType(),
        getSelectdEntryEntity(), getContext().getEntryEntityDtos(), true);
  }

  /**
   * 获取要显示的列表列
   */
  public List<IListColumn> getShowListColumns() {
    BillListColumnParser billListColumnParser = createBillListColumnParser();
    return billListColumnParser.parseShowListColumns();
  }

  private BillListColumnParser createBillListColumnParser() {
    return createBillListColumnParser(this.getListCache().getSchemeId());
  }

  @NotNull
  private BillListColumnParser createBillListColumnParser(String schemeId) {

    // In detail-entry mode the root entity name overrides the selected entry entity used for
    // getSelectedEntryEntityDtos.
    if (isDetailEntry()) {
      innerSelectEntryEntity = getEntityType().getName();
    }
    // Must run before the parser is built, since the constructor reads
    // beforeCreateListColumnsArgs.
    collectPluginColumns();
    BillListColumnParser billListColumnParser = new BillListColumnParser(getListGridViewKey(),
        beforeCreateListColumnsArgs.getListColumns(), beforeCreateListColumnsArgs.getListGroupColumns());
    decorateBillListColumnParser(billListColumnParser, schemeId);
    return billListColumnParser;
  }

  private void decorateBillListColumnParser(BillListColumnParser billListColumnParser, String schemeId) {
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
    List<Control> permListColumns = billListColumnParser.getPermListColumns();
    this.showListColumns = billListColumnParser.getShowListColumns();
    return permListColumns;
  }

  public List<String> getCachedListFields() {
    return this.listCache.getCachedListFields();
  }

  /**
   * Walks nested containers, registering one template-text listener per template column found.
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
    // Parent fields are included only in detail-entry mode when isIncludeParent is set.
    return new ListColumnToListField(getEntityType(),
        isDetailEntry() && isIncludeParent,
        getView().getFormShowParameter() instanceof ListShowParameter, isLookUp(),
        getEntryEntitySet());
  }

  /**
   * Recursive. Only containers directly under this BillList get it as parent; deeper containers
   * only receive the view.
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
    // A parent already set is kept, and only a non-Qing grid view is assigned. Each column gets a
    // fresh context.
    if (listColumn.getParent() == null && isListGridView(parentControl)) {
      listColumn.setParent(parentControl);
    }
    listColumn.setContext(new ListColumnContext(this.getListCanNotReadFields(),
        this.getContext().getBlackFields(), this.getContext().isSingleOrgMode()));
  }

}
