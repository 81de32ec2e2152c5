/*
 * Builds the show parameters for list, lookup (F7), mobile list, tree list, draw and date-select
 * pages, and either opens them or sends lookup rows to the client. In showF7Form, the
 * before-select event supplies the filters. Selected ids the filters no longer admit are dropped,
 * and a ListShowParameter is built, decorated with plugin overrides, org settings, flags and a
 * close callback, then shown. sendLookupData follows the same event and parameter path, resolves
 * the basedata type and loads fuzzy-search settings through the page cache. It then builds a
 * search filter and field index map, lets the caller's function run the query, and pushes columns
 * and rows to a client control. The mobile builders serialize the list parameter into a custom
 * parameter and tie the close callback to the caller's control key.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileFormPosition;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.TypeChange;
import kd.bos.entity.param.FuzzySearch;
import kd.bos.entity.param.ShowColumn;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.MasterBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.UserProp;
import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonApproverFilterColumn;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterControlHelper;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.filter.helper.BaseDataSearchHelper;
import kd.bos.filter.helper.QueryLookUpdataParameter;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.query.impl.BaseDataQuery;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 快捷跳转工具类,用于快速获取跳转表单对象.
 */
@SdkPublic
public class ShowFormHelper {

    private static final Log log = LogFactory.getLog(ShowFormHelper.class);

    /**
     * Key under which showF7Form places the typed search value inside searchValueMap, so the
     * opened list can apply it as a fast search.
     */
    private static final String FASTSEARCH_QUBU_KEY = "quanbu_id_6ab82085_7ef3_4a6d_9ad9_b02e54bfb06f";

    /**
     * Custom parameter names shared by the mobile F7 builders, so each mobile page reads the
     * serialized filter, primary field and page size under the same keys.
     */
    private static final String LISTFILTERPARAMETER = "listFilterParameter";

    private static final String PRIMARYFIELD = "primaryField";

    private static final String PAGEROW = "pageRow";

    /**
     * Holds only static members, so the class is never instantiated.
     */
    private ShowFormHelper() {

    }

    /**
     * 根据待跳转Form的id创建Form.
     *
     * @param formId
     *            待跳转的formid
     * @return 创建成功的Form
     */
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {

        // Style 0 matches no case in getListFormId, so the lookup form id comes from the form's
        // list configuration.
        return createShowListForm(formId, isMultiSelect, 0);

    }

    @SdkInternal
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style) {

        // Lookup mode is the default, giving a modal F7 page rather than a main-tab list.
        return createShowListForm(formId, isMultiSelect, f7Style, true);
    }

    @SdkInternal
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style,
            boolean isLookUP) {

        // In lookup mode the page opens modal at 960x580 with the F7 list form from getListFormId.
        // Otherwise it opens in a new main tab with the configured list form. Both modes set
        // multi-select, hide the title and set hasRight to true.
        ListShowParameter para = new ListShowParameter();

        // 区分列表类型(F7选单/列表)，配置样式
        para.setLookUp(isLookUP);

        // The bill form id is always the requested form, while formId becomes the list page that
        // displays it.
        para.setBillFormId(formId);
        if (isLookUP) {
            para.getOpenStyle().setShowType(ShowType.Modal);

            StyleCss css = new StyleCss();

            css.setWidth("960px");
            css.setHeight("580px");
            para.getOpenStyle().setInlineStyleCss(css);

            // For example, style 2 gives "bos_listf7", and style 1 gives "bos_orgtreelistf7"
            // unless formId is "bos_user".
            para.setFormId(ShowFormHelper.getListFormId(formId, f7Style));
            para.setF7Style(f7Style);

        } else {
            para.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            FormConfig formConfig = FormMetadataCache.getListFormConfig(formId);
            para.setFormId(formConfig.getListFormId());
        }
        para.setMultiSelect(isMultiSelect);
        para.setShowTitle(false);
        para.setHasRight(true);

        return para;
    }

    /**
     * 移动端单据选单
     * @param formId
     * @param isMultiSelect
     * @return
     */
    static ListShowParameter createShowMobileF7ListForm(String formId, boolean isMultiSelect) {
        // Throws KDBizException when the form has no mobile list configuration, so callers get a
        // readable error instead of an empty page.
        MobileListShowParameter para = new MobileListShowParameter();
        FormConfig formConfig = FormMetadataCache.getMobListFormConfig(formId);
        if (formConfig == null) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("%s表单没有设计移动列表。", "ShowFormHelper_0", "bos-form-core", new Object[0]), formId));
        }
        para.setCaption(formConfig.getCaption().toString());
        para.setLookUp(true);
        para.setBillFormId(formId);
        ShowType showType;
        // A form configured to open in a main new tab shows floating on mobile. Any other show
        // type becomes modal and docked at the bottom.
        if (formConfig.getShowType() == ShowType.MainNewTabPage) {
            showType = ShowType.Floating;
        } else {
            showType = ShowType.Modal;
            para.setPosition(MobileFormPosition.Bottom);
        }
        para.getOpenStyle().setShowType(showType);
        para.setMultiSelect(isMultiSelect);

        String f7ListFormId = formConfig.getF7ListFormId();

        // When the config has no F7 list form id, formId keeps whatever default
        // MobileListShowParameter carries.
        if (StringUtils.isNotBlank(f7ListFormId)) {
            para.setFormId(f7ListFormId);
        }

        return para;
    }

    /**
     * Style 1 sends "bos_user" to its own configured F7 list and every other form to the org tree
     * list F7. Style 2 uses the generic list F7. Any other style uses the config's F7 list form,
     * or formId itself when there is no list configuration.
     */
    private static String getListFormId(String formId, int f7Style) {

        FormConfig formConfig = FormMetadataCache.getListFormConfig(formId);
        switch (f7Style) {
            case 1:
                if ("bos_user".equals(formId)) {
                    return formConfig.getF7ListFormId();
                }
                return "bos_orgtreelistf7";
            case 2:
                return "bos_listf7";

        }
        if (formConfig == null) {
            return formId;
        }
        return formConfig.getF7ListFormId();
    }

    /**
     * 序列化listShowParameter，传给移动端F7页面
     * 
     * @param listShowParameter
     * @return
     */
    private static String serializeListShowParameter(ListShowParameter listShowParameter) {
        // All four types are registered so the serializer can write the mobile subclass and the
        // nested selected-row collection. The resulting string is what the mobile page later reads
        // under listFilterParameter.
        List<IDataEntityType> dataEntityTypes = new ArrayList<IDataEntityType>();
        dataEntityTypes.add(OrmUtils.getDataEntityType(ListShowParameter.class));
        dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListShowParameter.class));
        dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
        dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRow.class));

        DcJsonSerializer dcJsonSerializer = new DcJsonSerializer(dataEntityTypes);
        return dcJsonSerializer.serializeToString(listShowParameter, null);
    }

    /**
     * Opens "botp_mobiledraw" floating, or modal when showModal is true. It passes the filter,
     * field names, page size and operation parameter as custom parameters. The key serves as
     * control key, action id and callBackActionId, so closing and front-end actions can be told
     * apart per control.
     */
    @SdkInternal
    public static FormShowParameter createMobListF7DrawShowForm(String key, ListShowParameter listFilterParameter,
            String primaryField, String secondField, String iconField, boolean showModal, int pageRow,
            String opParameter) {
        MobileFormShowParameter para = new MobileFormShowParameter();
        para.setFormId("botp_mobiledraw");

        para.getOpenStyle().setShowType(ShowType.Floating);
        if (showModal == true) {
            para.getOpenStyle().setShowType(ShowType.Modal);
        }
        // 参数传递 列表过滤条件
        para.setCustomParam(LISTFILTERPARAMETER, serializeListShowParameter(listFilterParameter));
        // 参数传递，主字段
        para.setCustomParam(PRIMARYFIELD, primaryField);
        // 副字段参数传递
        para.setCustomParam("secondField", secondField);
        // 图标字段参数传递
        para.setCustomParam("iconField", iconField);
        // 是否模态显示
        para.setCustomParam("showModal", showModal);
        // 一页显示多少分行数
        para.setCustomParam(PAGEROW, pageRow);
        // 操作编码传参
        para.setCustomParam("opparam", opParameter);

        /**
         * 给前端参数传回调函数key，用于回调前端action时区分不同控件
         */
        para.setCustomParam("callBackActionId", key);

        // Unlike the plain mobile list F7, this callback also carries the key as action id.
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);
        closeCallBack.setActionId(key);

        para.setCloseCallBack(closeCallBack);
        return para;
    }

    /**
     * 创建表单MobF7列表页面
     *
     * @return 创建成功的Form
     */
    @SdkInternal
    public static FormShowParameter createMobileListF7ShowForm(String key, ListShowParameter listFilterParameter,
            String primaryField, String secondField, String iconField, boolean showModal, int pageRow) {
        // Same parameter set as the draw page except the page is "bos_moblistf7", there is no
        // operation parameter, and the close callback carries only the control key.
        MobileFormShowParameter para = new MobileFormShowParameter();
        para.setFormId("bos_moblistf7");

        para.getOpenStyle().setShowType(ShowType.Floating);
        if (showModal == true) {
            para.getOpenStyle().setShowType(ShowType.Modal);
        }
        // 参数传递 列表过滤条件
        para.setCustomParam(LISTFILTERPARAMETER, serializeListShowParameter(listFilterParameter));
        // 参数传递，主字段
        para.setCustomParam(PRIMARYFIELD, primaryField);
        // 副字段参数传递
        para.setCustomParam("secondField", secondField);
        // 图标字段参数传递
        para.setCustomParam("iconField", iconField);
        // 是否模态显示
        para.setCustomParam("showModal", showModal);
        // 一页显示多少分行数
        para.setCustomParam(PAGEROW, pageRow);
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);

        para.setCloseCallBack(closeCallBack);
        return para;
    }

    /**
     * 树列表移动端F7选单
     */
    @SdkInternal
    public static FormShowParameter createMobileTreeListF7ShowForm(String key, ListShowParameter listFilterParameter,
            String primaryField, int pageRow) {
        // Tree list variant: always floating and passes only the filter, primary field and page
        // size.
        MobileFormShowParameter para = new MobileFormShowParameter();
        para.setFormId("bos_mobtreelistf7");

        para.getOpenStyle().setShowType(ShowType.Floating);
        // 参数传递 列表过滤条件
        para.setCustomParam(LISTFILTERPARAMETER, serializeListShowParameter(listFilterParameter));
        para.setCustomParam(PRIMARYFIELD, primaryField);
        // 一页显示多少分行数
        para.setCustomParam(PAGEROW, pageRow);

        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);
        para.setCloseCallBack(closeCallBack);
        return para;
    }

    @SdkInternal
    public static FormShowParameter createCustomMobileTreeListF7ShowForm(String key,
            ListShowParameter listFilterParameter, String primaryField, int pageRow) {
        MobileFormShowParameter para = new MobileFormShowParameter();
        // Same as the tree list builder, but the page id comes from listFilterParameter itself, so
        // the caller chooses the page. listFilterParameter must therefore be non-null.
        para.setFormId(listFilterParameter.getFormId());

        para.getOpenStyle().setShowType(ShowType.Floating);
        // 参数传递 列表过滤条件
        para.setCustomParam(LISTFILTERPARAMETER, serializeListShowParameter(listFilterParameter));
        para.setCustomParam(PRIMARYFIELD, primaryField);
        // 一页显示多少分行数
        para.setCustomParam(PAGEROW, pageRow);

        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);
        para.setCloseCallBack(closeCallBack);
        return para;
    }

    @SdkInternal
    public static FormShowParameter createDateSelectShowForm(String key, String value, String editor, boolean isStart,
            String minDate, String maxDate) {
        // Opens the floating "bos_dateselect" page. value, editor and the min and max bounds are
        // passed as the caller's strings, and isStart tells the page whether it is picking a start
        // date.
        MobileFormShowParameter para = new MobileFormShowParameter();
        para.setFormId("bos_dateselect");

        para.getOpenStyle().setShowType(ShowType.Floating);

        // 是否开始日期面板
        para.setCustomParam("isStart", isStart);
        // 需要传入时间 控制时间范围
        para.setCustomParam("value", value);
        para.setCustomParam("editor", editor);
        para.setCustomParam("minDate", minDate);
        para.setCustomParam("maxDate", maxDate);

        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setControlKey(key);
        para.setCloseCallBack(closeCallBack);
        return para;
    }

    /**
     * F7弹窗封装
     * @param filterF7Helper
     * @param view
     * @param controlKey
     */
    @SdkInternal
    public static void showF7Form(FilterF7Helper filterF7Helper, IFormView view, String controlKey) {
        // PC variant; the mobile flag is false.
        showF7Form(filterF7Helper, view, controlKey, false);
    }

    /**
     * F7弹窗封装
     * @param filterF7Helper
     * @param view
     * @param controlKey
     * @param isMobile 是否为移动端弹窗
     */
    @SdkInternal
    public static void showF7Form(FilterF7Helper filterF7Helper, IFormView view, String controlKey, boolean isMobile) {
        // 触发f7下拉事件
        BeforeFilterF7SelectEvent evt = filterF7Helper.triggerBeforeF7SelectListeners();
        // 如果触发事件取消 则不再执行后续方法
        if (evt.isCancel()) {
            // A cancelled event stops everything: no form is shown and the helper's selected ids
            // stay unchanged.
            return;
        }
        // 获取过滤条件
        List<QFilter> mergeQFilters = evt.getMergeQFilters();
        // 没有自定义过滤条件 需要增加F7初始条件
        if (mergeQFilters.size() == filterF7Helper.getQfilters().size()) {
            // If the merged list has exactly as many filters as the helper's own, the listeners
            // added none, so the common-filter initial filters are appended. Example: helper has 2
            // filters and the event returns 2, so the init filters are added; if it returns 3,
            // they are skipped.
            if (!filterF7Helper.getCommonFilterInitFilters().isEmpty()) {
                mergeQFilters.addAll(filterF7Helper.getCommonFilterInitFilters());
            }
        }

        // The argument is true except when the view is a report view. The result is added to the
        // filters of the shown form and also used in pruning below.
        List<QFilter> customQfilters = filterF7Helper.addCustomQFilters(!(view instanceof IReportView));

        mergeQFilters.addAll(customQfilters);

        String entityTypeId = evt.getRefEntityId();
        // 已选的id需要按过滤条件筛选
        IBasedataField basedataProp = filterF7Helper.getBasedataField();
        // Only runs when something is selected. It queries which selected ids pass all merged
        // filters plus an id-in filter, with ids converted to the real primary key type, and
        // replaces the helper's selection with them. Example: selected {1,2,3}, and the filters
        // admit only 1 and 3, so the selection becomes {1,3}.
        if (evt.getSelectedIds().length > 0) {
            List<QFilter> qFilters = new ArrayList<>(customQfilters.size() + 1);
            qFilters.addAll(mergeQFilters);
            // 转换为真实主键类型
            qFilters.add(new QFilter("id", "in", TypeChange.getRealPkList(
                    FilterControlHelper.getBasedataEntityType(filterF7Helper), Arrays.asList(evt.getSelectedIds()))));

            // 找出符合过滤条件的已选id
            List<Object> validPkIds = BaseDataQuery.queryPkIdsByFilter(filterF7Helper.getRefEntityId(),
                    qFilters.toArray(new QFilter[0]));
            // 只保留有效的已选id
            filterF7Helper.setSelectedIds(validPkIds.toArray());
        }
        // PC端F7弹框创建
        ListShowParameter para;
        // The PC path derives the F7 style from the user or org field. The mobile path throws when
        // the entity has no mobile list.
        if (!isMobile) {
            // 生成新的参数对象
            para = createShowListForm(filterF7Helper.isMulti(), entityTypeId, basedataProp);
        }
        // 移动端F7弹框创建
        else {
            para = createShowMobileF7ListForm(entityTypeId, filterF7Helper.isMulti());
        }

        // Replaces the parameter's filter list with the merged list built above.
        para.getListFilterParameter().setQFilters(mergeQFilters);

        // 插件设定的单据formId
        String pluginBillFormId = evt.getBillFormId();
        // The plugin's bill form id is used only when the event names no referenced entity.
        if (StringUtils.isEmpty(entityTypeId) && StringUtils.isNotEmpty(pluginBillFormId)) {
            para.setBillFormId(pluginBillFormId);
        }

        // 插件设定的自定义弹窗formId
        String pluginFormId = evt.getFormId();
        // A plugin-supplied form id overrides the list page chosen above.
        if (StringUtils.isNotEmpty(pluginFormId)) {
            para.setFormId(pluginFormId);
        }

        para.setUseOrgId(evt.getUseOrgId());
        para.setCustomParams(evt.getCustomParams());

        // Records already in use are not listed and approved ones are.
        para.setShowUsed(false);
        para.setShowApproved(true);

        Object[] selectedIds = filterF7Helper.getSelectedIds();
        List<Object> selectedPKList = new ArrayList<Object>();
        // Null ids and ids whose string form is empty are dropped before being passed as
        // preselected rows.
        for (Object selectedId : selectedIds) {
            if (selectedId != null && StringUtils.isNotEmpty(selectedId.toString())) {
                selectedPKList.add(selectedId);
            }
        }

        para.setSelectedRowCondition(filterF7Helper.getSelectedRowCondition());
        para.setSelectedRows(selectedPKList.toArray());
        // 弹框名称
        if (StringUtils.isNotBlank(filterF7Helper.getCaption())) {
            para.setCaption(filterF7Helper.getCaption());
        }

        // For org fields, islockfunc is true with orgFuncId when the field fixes an org function,
        // and false otherwise. The view scheme number is passed only when a scheme is set.
        if (basedataProp instanceof OrgProp) {

            // 组织功能传递
            OrgProp orgProp = (OrgProp) basedataProp;

            String orgFuncID = orgProp.getOrgFunc();

            if (orgFuncID == null) {
                para.setCustomParam("islockfunc", false);
            } else {
                para.setCustomParam("islockfunc", true);
                para.setCustomParam("orgFuncId", orgFuncID);
            }

            OrgViewSchemeProp orgViewScheme = ((OrgProp) basedataProp).getOrgViewScheme();
            if (orgViewScheme != null) {
                para.setCustomParam("orgViewSchemeNumber", orgViewScheme.getNumber());
            }
        }

        // Sets the close callback, hasRight and the F7-click flag; see
        // setCloseCallBackForListShowParameter.
        setCloseCallBackForListShowParameter(filterF7Helper, controlKey, evt, para);

        para.setMustInput(filterF7Helper.isMustInput());
        // The flag is added only when the plugin's custom parameters lack the key, so a value set
        // by a plugin wins. The same rule applies to the common-filter flag below.
        if (filterF7Helper.getFilterColumn() instanceof SchemeFilterColumn
                && !para.getCustomParams().containsKey("isFromSchemeFilterColumn")) {
            para.getCustomParams().put("isFromSchemeFilterColumn", true);
        }
        //两个标识符，这里判断是否为自定义字段的filterColumn，给F7页面增加标识符
        if(filterF7Helper.getFilterColumn() instanceof CommonFilterColumn
                && !para.getCustomParams().containsKey("isFromCommonFilterColumn")) {
            para.getCustomParams().put("isFromCommonFilterColumn", true);
        }
        Map<String, List<Object>> searchValueMap = new HashMap<>();
        List<Object> valueList = new ArrayList<>();
        // A non-blank search value is forwarded as a one-element list under the fast search key; a
        // blank one sends no map at all.
        if (!StringUtils.isBlank(filterF7Helper.getSearchValue())) {
            valueList.add(filterF7Helper.getSearchValue());
            searchValueMap.put(FASTSEARCH_QUBU_KEY, valueList);
            para.setCustomParam("searchValueMap", searchValueMap);
        }

        // PC only: focus goes to the page on open, and the down-arrow key moves focus to the
        // "billlistap" control.
        if (!isMobile) {
            para.setCustomParam("defaultFocus", true);
            para.setCustomParam("downKeyFocus", "billlistap");
        }
        view.showForm(para);
    }

    /**
     * 加载f7下拉搜索控件的设置，结果缓存在页面缓存中
     *
     * @param refBDType
     * @param formView
     * @return
     */
    private static FuzzySearch loadLookUpSetting(BasedataEntityType refBDType, IFormView formView) {

        // Settings are cached per entity name. The first call loads them and stores JSON, and
        // later calls deserialize a fresh copy. Combo captions are applied on every call, after
        // caching, and callers may change the returned object without touching the cached JSON.
        IPageCache pageCache = formView.getService(IPageCache.class);
        String cachedKey = "searchSetting" + refBDType.getName();
        String search = pageCache.get(cachedKey);
        FuzzySearch setting;
        if (search == null) {
            setting = BaseDataSearchHelper.loadLookUpSetting(refBDType);
            pageCache.put(cachedKey, SerializationUtils.toJsonString(setting));
        } else {
            setting = SerializationUtils.fromJsonString(search, FuzzySearch.class);
        }

        BaseDataSearchHelper.setComboFieldCaption(refBDType, setting);

        return setting;
    }

    /**
     * 从服务端查询下拉列表数据，并通过clientViewProxy发回前端。
     *
     * @param filterF7Helper
     * @param view
     * @param queryDataFunction
     */

    @SdkInternal
    public static void sendLookupData(FilterF7Helper filterF7Helper, IFormView view,
            Function<QueryLookUpdataParameter, DynamicObjectCollection> queryDataFunction) {
        // 触发f7下拉事件
        BeforeFilterF7SelectEvent evt = filterF7Helper.triggerBeforeF7SelectListeners();
        // 如果触发事件取消 则不再执行后续方法
        if (evt.isCancel()) {
            // A cancelled event sends nothing to the client.
            return;
        }

        IBasedataField basedataProp = filterF7Helper.getBasedataField();
        // Unlike showF7Form, the entity id here comes from the helper, not from the event.
        String entityTypeId = filterF7Helper.getRefEntityId();

        // 生成新的参数对象
        ListShowParameter para = createShowListForm(filterF7Helper.isMulti(), entityTypeId, basedataProp);

        // Appends the event's merged filters to whatever the new parameter already holds, instead
        // of replacing them.
        para.getListFilterParameter().getQFilters().addAll(evt.getMergeQFilters());

        BasedataEntityType dt = null;
        // Type resolution order: the approver column's own type; else the helper's type; else the
        // referenced main entity type when it is basedata; else the field's complex type. That
        // last cast needs basedataProp to be non-null with a basedata complex type.
        if (filterF7Helper.getFilterColumn() instanceof CommonApproverFilterColumn) {
            dt = ((CommonApproverFilterColumn) filterF7Helper.getFilterColumn()).getBaseDataEntityType(null);
        } else {
            // 设置模糊搜索的BaseDataEntityType
            dt = filterF7Helper.getBasedataEntityType();
            if (dt == null) {
                MainEntityType dataEntityType =
                        EntityMetadataCache.getDataEntityType(filterF7Helper.getRefEntityId());

                if (dataEntityType instanceof BasedataEntityType)
                    dt = (BasedataEntityType) dataEntityType;
            }

            if (dt == null) {
                dt = (BasedataEntityType) basedataProp.getComplexType();
            }
        }

        FuzzySearch setting = loadLookUpSetting(dt, view);

        String currentName = "";
        boolean isSchemeFilterColumn = filterF7Helper.getFilterColumn() instanceof SchemeFilterColumn;
        // For scheme filter columns, the column's field is added as an extra combo column,
        // captioned with the column caption, unless a column with that id already exists. When its
        // parent is a master basedata prop and the type's masterid type is 2, the id is prefixed
        // with the parent name, e.g. "parent.field".
        if (isSchemeFilterColumn) {
            FilterField filterField = filterF7Helper.getFilterColumn().getFilterField();
            if (filterField != null && filterField.getFieldProp() != null) {
                if (filterField.getLatestParent() instanceof MasterBasedataProp && dt.getMasteridType() == 2) {
                    currentName = filterField.getLatestParent().getName() + "." + filterField.getFieldProp().getName();
                } else {
                    currentName = filterField.getFieldProp().getName();
                }
                String finalCurrentName = currentName;
                boolean isContainCurrentName =
                        setting.getComboListFields().stream().anyMatch(p -> p.getId().equals(finalCurrentName));
                if (!isContainCurrentName) {
                    ShowColumn showColumn = new ShowColumn(currentName,
                            filterF7Helper.getFilterColumn().getCaption().toString(), false);
                    setting.getComboListFields().add(showColumn);
                }
            }
        }
        // Column ids in combo order. The first entry may be swapped for the masterid property
        // below.
        List<String> showFields = setting.getComboListFields().stream().map(ShowColumn::getId)
                .collect(Collectors.toList());
        // The search key is trimmed, so getSearchKey must not return null.
        String fullSearchKey = filterF7Helper.getSearchKey().trim();
        List<String> searchFields = setting.getSearchFields();
        // A null filter means no search condition is added.
        QFilter searchFilter = BaseDataSearchHelper.getSearchFilter(fullSearchKey, searchFields, dt.getName());
        if (searchFilter != null) {
            para.getListFilterParameter().getQFilters().add(searchFilter);
        }

        // For a master basedata field whose parent type has masterid type 2, both the primary key
        // name and the first show field become the masterid property. That change feeds the index
        // map and the aliasindex check.
        String pkFieldName = dt.getPrimaryKey().getName();
        if (basedataProp instanceof MasterBasedataProp) {
            if (((MasterBasedataProp) basedataProp).getParent() instanceof BasedataEntityType) {
                if (((BasedataEntityType) ((MasterBasedataProp) basedataProp).getParent()).getMasteridType() == 2) {
                    if (!showFields.isEmpty()) {
                        String masteridPropName = ((BasedataEntityType) ((MasterBasedataProp) basedataProp).getParent())
                                .getMasteridPropName();
                        pkFieldName = masteridPropName;
                        showFields.set(0, masteridPropName);
                    }
                }
            }
        }
        // Scheme columns use the local map, which pins id, number and name to slots 0, 1 and 2.
        // Other columns use the shared helper's map.
        Map<String, Integer> fieldsIndexMap = isSchemeFilterColumn ? getFieldsIndexMap(dt, showFields)
                : BaseDataSearchHelper.getFieldsIndexMap(dt, showFields);
        // The query starts at row 0 and fetches one page of the configured size.
        QueryLookUpdataParameter queryLookUpdataParameter = new QueryLookUpdataParameter(dt, searchFields, showFields,
                fullSearchKey, 0, setting.getPageSize(), fieldsIndexMap);
        queryLookUpdataParameter.setPara(para);

        // 因为服务端代码和平台解耦合,如果有model,而model是在应用层面的话，
        // 服务端代码看不到，所以用个function(类似C#的委托)去做查询，如果上层有需求自己去查询其他model的字段。
        if (queryDataFunction != null) {
            // Without a function, or when it returns null, nothing is sent to the client.
            DynamicObjectCollection queryCollection = queryDataFunction.apply(queryLookUpdataParameter);
            if (queryCollection != null) {
                List<Object> queryLookUpdata =
                        BaseDataSearchHelper.assembleData(showFields, 0, setting.getPageSize(), queryCollection,
                                fieldsIndexMap);

                Map<String, Object> data = new HashMap<>();
                data.put("columns", createShowColumns(setting, fieldsIndexMap));
                data.put("data", queryLookUpdata);
                // next tells the client more rows may exist: page size 10 with 10 rows gives true,
                // and 7 rows gives false.
                data.put("next", !queryLookUpdata.isEmpty() && queryLookUpdata.size() >= setting.getPageSize());
                data.put("k", filterF7Helper.getFieldName());
                data.put("size", setting.getPageSize());
                if (isSchemeFilterColumn && StringUtils.isNotBlank(currentName)) {
                    // When the column is the primary key itself, the alias points at the name
                    // property's index, or 0 if absent. Otherwise it points at the column's own
                    // index.
                    data.put("aliasindex", pkFieldName.equals(currentName) ? fieldsIndexMap.getOrDefault(dt.getNameProperty(), 0) : fieldsIndexMap.get(currentName));
                }
                IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
                // Calls the helper's client method on its control, with the data map as the only
                // argument.
                clientViewProxy.invokeControlMethod(filterF7Helper.getControlKey(), filterF7Helper.getClientMethodName(),
                        new Object[] {data});
            }
        }
    }

    /**
     * The primary key, number and name properties get fixed indexes 0, 1 and 2. Any other field
     * gets the running count of fields seen before it. Example: [id, number, name, phone] maps
     * phone to 3.
     */
    private static Map<String, Integer> getFieldsIndexMap(BasedataEntityType basedataEntityType,
            List<String> showFields) {
        Map<String, Integer> fieldsIndexMap = new HashMap<>();
        int i = 0;
        for (String showField : showFields) {
            if (showField.equals(basedataEntityType.getPrimaryKey().getName())) {
                fieldsIndexMap.put(showField, 0);
                i++;
            } else if (showField.equals(basedataEntityType.getNumberProperty())) {
                fieldsIndexMap.put(showField, 1);
                i++;
            } else if (showField.equals(basedataEntityType.getNameProperty())) {
                fieldsIndexMap.put(showField, 2);
                i++;
            } else {
                fieldsIndexMap.put(showField, i++);
            }
        }
        return fieldsIndexMap;
    }

    /**
     * Builds the column list so each mapped column lands at its index from fieldsIndexMap. Unfilled
     * slots before a column's index get empty ShowColumn placeholders, which a column mapped to that
     * slot later replaces. Example: map {id:0, name:2} with combo fields [id, name] gives [id, placeholder,
     * name]. Fields absent from the map are appended in order. List.add(int, ...) needs the index
     * to be no larger than the current size.
     */
    private static List<ShowColumn> createShowColumns(FuzzySearch setting, Map<String, Integer> fieldsIndexMap) {
        // Membership is by object identity, so only placeholder objects created here count as free
        // slots, whatever ShowColumn's equals does.
        Set<ShowColumn> placeholders = Collections.newSetFromMap(new IdentityHashMap<>());
        List<ShowColumn> showColumns = new ArrayList<>();
        for (ShowColumn showColumn : setting.getComboListFields()) {
            if (fieldsIndexMap.containsKey(showColumn.getId())) {
                int i = fieldsIndexMap.get(showColumn.getId());
                while (showColumns.size() < i) {
                    ShowColumn placeholder = new ShowColumn();
                    placeholders.add(placeholder);
                    showColumns.add(placeholder);
                }
                // A placeholder at slot i is replaced in place and forgotten. Otherwise the column
                // is inserted at i, shifting later ones right.
                if (i < showColumns.size() && placeholders.remove(showColumns.get(i))) {
                    showColumns.set(i, showColumn);
                } else {
                    showColumns.add(i, showColumn);
                }
            } else {
                // Unmapped columns are appended at the current end of the list.
                showColumns.add(showColumn);
            }
        }
        return showColumns;
    }

    /**
     * The action id joins six parts with "$": ref entity id, client type, row index, ref prop key,
     * client method name and field name, e.g. "e$t$3$p$m$f". The closing handler can then tell
     * which field and row the selection belongs to.
     */
    private static void setCloseCallBackForListShowParameter(FilterF7Helper f7FormShowParameter, String controlKey,
            BeforeFilterF7SelectEvent evt, ListShowParameter para) {
        // 设置关闭回调
        CloseCallBack closeCallBack = new CloseCallBack();

        closeCallBack.setControlKey(controlKey);

        closeCallBack.setActionId(evt.getRefEntityId() + "$" + f7FormShowParameter.getClientType() + "$"
                + f7FormShowParameter.getRowIndex() + "$" + evt.getRefPropKey() + "$"
                + f7FormShowParameter.getClientMethodName() + "$" + f7FormShowParameter.getFieldName());

        para.setCloseCallBack(closeCallBack);

        para.setHasRight(true);
        // Copies the helper's F7-click flag, then forces it off when the plugin's
        // showDisabledCheckbox parameter reads "false", whether given as a Boolean or a String.
        para.setF7ClickByFilter(f7FormShowParameter.isF7ClickByFilter());
        //自定义参数showDisabledCheckbox为false时关闭该设置
        Object showDisabledCheckbox = evt.getCustomParams().get("showDisabledCheckbox");
        if(showDisabledCheckbox != null && "false".equals(showDisabledCheckbox.toString())) {
            para.setF7ClickByFilter(false);
        }

    }

    /**
     * 创建f7列表
     *
     * @param isMulti
     *            是否多选
     * @param entityTypeId
     *            f7列表formid
     * @param basedataProp
     *            基础资料属性
     * @return f7列表对象
     */
    private static ListShowParameter createShowListForm(boolean isMulti, String entityTypeId,
            IBasedataField basedataProp) {
        // User and org fields supply their own F7 style; any other field, including null, uses 0.
        // The page always opens in lookup mode.
        int f7Style = 0;

        if (basedataProp instanceof UserProp) {

            f7Style = ((UserProp) basedataProp).getF7Style();

        } else if (basedataProp instanceof OrgProp) {

            f7Style = ((OrgProp) basedataProp).getF7Style();

        }
        return ShowFormHelper.createShowListForm(entityTypeId, isMulti, f7Style);
    }
    /**
     * 获取appid
     * @return
     */
    public static String getBizAppId(FormShowParameter showParameter) {

        // An explicit app id is resolved through the app metadata cache.
        if (StringUtils.isNotBlank(showParameter.getAppId())) {
            AppInfo appInfo = AppMetadataCache.getAppInfo(showParameter.getAppId());
            return appInfo.getId();
        }
        // Otherwise the entity id is found first. A list uses its bill form's entity type, or its
        // own form id when no bill form is set. Bill and mobile forms use their form config's
        // entity type. Any other form uses its form id.
        String entityTypeId = null;
        if (showParameter instanceof ListShowParameter) {
            String formId = ((ListShowParameter) showParameter).getBillFormId();
            if (StringUtils.isBlank(formId)) {
                entityTypeId = showParameter.getFormId();
            } else {
                entityTypeId = FormMetadataCache.getFormConfig(formId).getEntityTypeId();
            }
        } else {
            if (showParameter instanceof BillShowParameter
                || showParameter instanceof MobileFormShowParameter) {
                entityTypeId = showParameter.getFormConfig().getEntityTypeId();
            } else {
                entityTypeId = showParameter.getFormId();
            }
        }
        // The business app service maps that entity or form number to its app id.
        BizAppService bizAppService = ServiceFactory.getService(BizAppService.class);
        return bizAppService.getAppIdByFormNum(entityTypeId);
    }

}
