// Stand-in for the platform's class SessionManager.
package kd.bos.mvc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.commons.lang3.ClassUtils;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.entity.plugin.Plugin;
import kd.bos.form.BindingContext;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.filter.FilterContainer;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ColumnMetaFactory;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumnCompareServiceHelper;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.service.ListFormShowParameterIn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.IPCListPlugin;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListSearchPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.report.ReportView;
import kd.bos.permission.api.PermissionService;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.report.ReportList;
import kd.bos.report.ReportTree;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.service.ServiceFactory;

/**
 * The pages of the session by page id, and the engine's part in opening a form: the view, its
 * controls read back from the runtime metadata stored by form id, its plug-ins, setView and
 * bindData; then the calls the browser makes on a control by name (invoke), each on controls and
 * plug-ins created anew as the engine does for every request.
 */
public final class SessionManager {

    private static final Map<String, IFormView> VIEWS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    private SessionManager() {
    }

    public static String newPageId() {
        return "page" + SEQ.incrementAndGet();
    }

    /** The open view with this page id, or null. */
    public static IFormView getView(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    /** Forgets a closed page. */
    public static void remove(String pageId) {
        VIEWS.remove(pageId);
    }

    /** Opens the form of the parameter as a root page. */
    public static IFormView open(FormShowParameter parameter) {
        return showForm(parameter, null);
    }

    /**
     * Opens the form of the parameter: a list form (ListShowParameter) or a report form
     * (ReportShowParameter) from its stored runtime metadata; any other form as a plain view with
     * its form plug-ins.
     */
    public static IFormView showForm(FormShowParameter parameter, IFormView parent) {
        FormView view;
        if (parameter instanceof ListShowParameter) {
            view = createListView((ListShowParameter) parameter);
        } else if (parameter instanceof ReportShowParameter) {
            view = createReportView((ReportShowParameter) parameter);
        } else {
            view = new FormView(parameter, new FormViewPluginProxy());
            String entityId = parameter.getFormConfig() == null ? null : parameter.getFormConfig().getEntityTypeId();
            Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
            view.setModel(new FormDataModel(entityId == null ? null : EntityMetadataCache.getDataEntityType(entityId), pkId));
        }
        view.setParentView(parent);
        VIEWS.put(view.getPageId(), view);
        attach(view, List.of());
        BindingContext bctx = new BindingContext(view.getModel().getDataEntity());
        for (Control control : bindOrder(view)) {
            control.bindData(bctx);
        }
        return view;
    }

    /**
     * The engine's part in every request on the page: the controls given the view, the designed
     * plug-ins registered, the host's wiring joined, then the plug-ins initialized and their
     * listeners registered. Plug-ins given the view by other code than the metadata (kept) come
     * after the designed ones.
     */
    private static void attach(FormView view, List<IFormPlugin> kept) {
        for (Control control : view.getControls()) {
            setView(control, view);
        }
        registerPlugIns(view, view.getFormShowParameter().getFormConfig());
        if (view instanceof ListView) {
            relayListEvents((ListView) view);
            joinList((ListView) view);
        } else if (view instanceof ReportView) {
            joinReport((ReportView) view);
        }
        kept.forEach(view::registerPlugIn);
        FormViewPluginProxy proxy = view.getPluginProxy();
        for (IFormPlugin plugIn : new ArrayList<>(proxy.getPlugIns())) {
            plugIn.initialize();
        }
        if (view instanceof ListView) {
            createTreeListView((ListView) view);
        }
        for (IFormPlugin plugIn : new ArrayList<>(proxy.getPlugIns())) {
            plugIn.registerListener(new EventObject(view));
        }
    }

    /**
     * A new request on an open page: the controls built anew from the runtime metadata (controls
     * the host added, from their properties) and the plug-ins anew, on the same page cache, model
     * and client proxy; no bindData.
     */
    private static void renew(FormView view) {
        FormConfig config = view.getFormShowParameter().getFormConfig();
        List<String> designed = new ArrayList<>(List.of(ListSearchPlugin.class.getName()));
        if (config != null && config.getPlugins() != null) {
            config.getPlugins().forEach(p -> designed.add(p.getClassName()));
        }
        List<IFormPlugin> kept = new ArrayList<>();
        for (IFormPlugin plugIn : view.getPluginProxy().getPlugIns()) {
            if (!designed.contains(plugIn.getClass().getName())) {
                kept.add(plugIn);
            }
        }
        view.getPluginProxy().getPlugIns().clear();
        // Every control of the earlier request; those the runtime metadata does not replace below
        // are the ones the host added, rebuilt from their properties.
        List<Control> earlier = view.getControls();
        if (view instanceof ListView) {
            addListControls((ListView) view);
        } else if (view instanceof ReportView) {
            addReportControls((ReportView) view);
        }
        for (Control control : view.getControls()) {
            if (earlier.contains(control)) {
                view.addControl((Control) ControlTypes.fromJsonString(ControlTypes.toJsonString(control)));
            }
        }
        attach(view, kept);
    }

    /** Opens a list form: its bill list ("billlistap") and filter container, bound. */
    public static ListView openList(ListShowParameter parameter) {
        return (ListView) open(parameter);
    }

    /** Opens a report form from its runtime metadata, bound. */
    public static ReportView openReport(ReportShowParameter parameter) {
        return (ReportView) open(parameter);
    }

    /**
     * Calls a public method of a control of the view by name, as the browser does, choosing the
     * overload whose parameters take the arguments; as a new request, on controls and plug-ins
     * created anew (see renew).
     */
    public static Object invoke(IFormView view, String controlKey, String methodName, Object... args) {
        if (view instanceof FormView) {
            renew((FormView) view);
        }
        Control control = view.getControl(controlKey);
        if (control == null) {
            throw new IllegalArgumentException("no control " + controlKey + " on " + view.getPageId());
        }
        Method method = findMethod(control.getClass(), methodName, args);
        try {
            return method.invoke(control, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findMethod(Class<?> type, String name, Object[] args) {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                fits = args[i] == null ? !types[i].isPrimitive() : ClassUtils.isAssignable(args[i].getClass(), types[i], true);
            }
            if (fits) {
                return m;
            }
        }
        throw new IllegalArgumentException("no method " + name + " taking " + args.length + " arguments on " + type.getName());
    }

    private static ListView createListView(ListShowParameter parameter) {
        String billFormId = parameter.getBillFormId() != null ? parameter.getBillFormId() : parameter.getFormId();
        parameter.setBillFormId(billFormId);
        if (parameter.getFormId() == null) {
            parameter.setFormId("bos_list");
        }
        FormConfig config = FormMetadataCache.getListFormConfig(billFormId);
        if (config != null) {
            parameter.setFormConfig(config);
        }
        ListView view = new ListView(parameter);
        view.setModel(new FormDataModel(null));
        addListControls(view);
        return view;
    }

    /** The list form's filter container and bill list, from the runtime metadata of the bill. */
    private static void addListControls(ListView view) {
        String billFormId = ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
        Map<String, Object> filterMeta = FormMetadataCache.getFilterMeta(billFormId);
        if (filterMeta != null && filterMeta.get(FilterContainer.class.getSimpleName()) != null) {
            FilterContainer filter = (FilterContainer) ControlTypes.fromJsonString((String) filterMeta.get(FilterContainer.class.getSimpleName()));
            filter.setKey(ListView.FILTER_KEY);
            filter.setBillFormId(billFormId);
            filter.setEntityId(FormMetadataCache.getFormConfig(billFormId).getEntityTypeId());
            view.addControl(filter);
        }
        Map<String, Object> listMeta = FormMetadataCache.getListMeta(billFormId);
        if (listMeta != null && listMeta.get(BillList.class.getSimpleName()) != null) {
            BillList list = (BillList) ControlTypes.fromJsonString((String) listMeta.get(BillList.class.getSimpleName()));
            list.setKey(ListView.BILLLIST_KEY);
            list.setBillFormId(billFormId);
            view.addControl(list);
        }
    }

    private static ReportView createReportView(ReportShowParameter parameter) {
        ReportView view = new ReportView(parameter);
        FormConfig config = parameter.getFormConfig();
        String entityId = config == null || config.getEntityTypeId() == null ? parameter.getFormId() : config.getEntityTypeId();
        view.setModel(new FormDataModel(EntityMetadataCache.getDataEntityType(entityId)));
        addReportControls(view);
        return view;
    }

    /** The report form's controls, from its runtime metadata. */
    private static void addReportControls(ReportView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        String formJson = FormMetadataCache.getRuntimeMeta(parameter.getFormId(), RuntimeMetaType.Form, "Form");
        if (formJson != null) {
            Control form = (Control) ControlTypes.fromJsonString(formJson);
            if (form.getKey() == null) {
                form.setKey(parameter.getFormId());
            }
            view.addControl(form);
        }
    }

    /** The filter container drives the bill list: its search binds the list (the engine's wiring). */
    private static void joinList(ListView view) {
        FilterContainer filter = null;
        for (Control control : view.getControls()) {
            if (control instanceof FilterContainer) {
                filter = (FilterContainer) control;
            }
        }
        if (filter != null && view.getBillList() != null) {
            filter.addSearchClickListener(ListView.BILLLIST_KEY);
            view.registerPlugIn(new ListSearchPlugin());
        }
        BillList list = view.getBillList();
        if (list != null) {
            // a list opened for look-up (F7) is a look-up list
            list.getContext().setLookup(((ListShowParameter) view.getFormShowParameter()).isLookUp());
            // the show parameter's list filters are the list's filter parameter
            list.setFilterParameter(((ListShowParameter) view.getFormShowParameter()).getListFilterParameter());
            // the user's field rules on the bill go to the list (unreadable fields)
            list.setFieldControlRules(ServiceFactory.getService(PermissionService.class).getFieldControlRules(
                    RequestContext.get().getCurrUserId(), ShowFormHelper.getBizAppId(view.getFormShowParameter()),
                    list.getEntityType().getName()));
        }
    }

    /**
     * The bill list's events reach the list plug-ins registered at the time of the event that
     * handle them (the engine's wiring), its entity type among them: joined before the host asks
     * the list for it.
     */
    private static void relayListEvents(ListView view) {
        BillList list = view.getBillList();
        if (list == null) {
            return;
        }
        FormViewPluginProxy proxy = view.getPluginProxy();
        ListRowClickListener rowClicks = new ListRowClickListener() {
            @Override
            public void listRowClick(ListRowClickEvent evt) {
                forEachPlugIn(proxy, ListRowClickListener.class, p -> p.listRowClick(evt));
            }

            @Override
            public void listRowDoubleClick(ListRowClickEvent evt) {
                forEachPlugIn(proxy, ListRowClickListener.class, p -> p.listRowDoubleClick(evt));
            }
        };
        list.addListRowClickListener(rowClicks);
        list.addListRowDoubleClickListener(rowClicks);
        list.addEntryHyperLinkClickListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.entryHyperLinkClick(e)));
        list.addSetCellFieldValueListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.setCellFieldValue(e)));
        list.addSetFilterListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.setFilter(e)));
        list.addCreateListColumnsListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.beforeCreateListColumns(e)));
        list.addCreateListDataProviderListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.beforeCreateListDataProvider(e)));
        list.addBeforePackageDataListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.beforePackageData(e)));
        list.addListColumnCompareTypesSetListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.listColumnCompareTypesSet(e)));
        list.addBillListGetEntityTypeListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.billListGetEntityType(e)));
        list.addHyperClickListener(e -> forEachPlugIn(proxy, IPCListPlugin.class, p -> p.billListHyperLinkClick(new HyperLinkClickArgs(e))));
        list.addHyperClickListener(e -> showColumnServiceForm(view, list, (BillListHyperLinkClickEvent) e));
    }

    /**
     * The tree beside the list: the list plug-ins may create its view; the view keeps it and its
     * tree control joins the page, for the browser's node clicks.
     */
    private static void createTreeListView(ListView view) {
        CreateTreeListViewEvent e = new CreateTreeListViewEvent(view);
        forEachPlugIn(view.getPluginProxy(), IPCListPlugin.class, p -> p.createTreeListView(e));
        view.setTreeListView(e.getView());
        if (e.getView() != null && e.getView().getTreeView() != null) {
            setView(e.getView().getTreeView(), view);
            view.addControl(e.getView().getTreeView());
        }
    }

    /** A click on a cell of a column service's column (voucher number, approver) shows the form that service gives for the row's bill. */
    private static void showColumnServiceForm(ListView view, BillList list, BillListHyperLinkClickEvent e) {
        for (IListColumn column : list.getShowListColumns()) {
            ListColumnMeta meta = ColumnMetaFactory.getListColumnMeta(column.getClass().getSimpleName());
            if (meta != null && e.getCurrentRow() != null && ((Control) column).getKey().equals(e.getFieldName())) {
                ListFormShowParameterIn in = new ListFormShowParameterIn(meta.name(),
                        String.valueOf(e.getCurrentRow().getPrimaryKeyValue()), list.getEntityType().getName());
                in.setFormShowParameterIn(column.getColumnServiceContext());
                in.setPageId(view.getPageId());
                FormShowParameter parameter = ListColumnCompareServiceHelper.getFormShowParameter(in);
                if (parameter != null) {
                    view.showForm(parameter);
                }
            }
        }
    }

    private static <T> void forEachPlugIn(FormViewPluginProxy proxy, Class<T> type, Consumer<T> action) {
        for (IFormPlugin plugIn : new ArrayList<>(proxy.getPlugIns())) {
            if (type.isInstance(plugIn)) {
                action.accept(type.cast(plugIn));
            }
        }
    }

    /**
     * The report filter's search runs the other report lists' (left lists') queries and sends the
     * report trees' nodes, then runs the report list's query, between the plug-ins' hooks; so does
     * a row clicked in a left list (the row goes along as the selection) and a click on a report
     * tree node that queries (the node id goes along).
     */
    private static void joinReport(ReportView view) {
        ReportFilter filter = find(view.getControls(), ReportFilter.class);
        ReportList list = find(view.getControls(), ReportList.class);
        if (filter == null || list == null) {
            return;
        }
        ReportViewPluginProxy proxy = (ReportViewPluginProxy) view.getPluginProxy();
        BiConsumer<ReportQueryParam, Object> query = (param, selected) -> {
            proxy.fireBeforeQuery(param);
            list.submitTask(param, selected);
            proxy.fireAfterQuery(param);
        };
        List<ReportList> lefts = findAll(view.getControls(), ReportList.class, new ArrayList<>());
        lefts.remove(list);
        List<ReportTree> trees = findAll(view.getControls(), ReportTree.class, new ArrayList<>());
        filter.addSearchListener(e -> {
            lefts.forEach(left -> left.submitTask(e.getRepotParam(), null));
            trees.forEach(tree -> tree.bindNodes(e.getRepotParam()));
            query.accept(e.getRepotParam(), null);
        });
        for (ReportList left : lefts) {
            left.addRowClickListener(new RowClickEventListener() {
                @Override
                public void entryRowClick(RowClickEvent e) {
                    query.accept(view.getQueryParam(), left.getReportModel().getRowData(e.getRow()));
                }
            });
        }
        for (ReportTree tree : trees) {
            tree.addTreeNodeClickListener(e -> {
                if (tree.isQueryNode(isLeaf(tree, view.getQueryParam(), String.valueOf(e.getNodeId())))) {
                    query.accept(view.getQueryParam(), e.getNodeId());
                }
            });
        }
    }

    /** True when no node of the tree names the node as its parent. */
    private static boolean isLeaf(ReportTree tree, ReportQueryParam param, String nodeId) {
        try {
            return tree.queryNodes(param, null).stream().noneMatch(node -> nodeId.equals(node.getParentid()));
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> findAll(List<Control> controls, Class<T> type, List<T> found) {
        for (Control control : controls) {
            if (type.isInstance(control)) {
                found.add(type.cast(control));
            } else if (control instanceof Container) {
                findAll(((Container) control).getItems(), type, found);
            }
        }
        return found;
    }

    private static <T> T find(List<Control> controls, Class<T> type) {
        for (Control control : controls) {
            if (type.isInstance(control)) {
                return type.cast(control);
            }
            if (control instanceof Container) {
                T found = find(((Container) control).getItems(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setView(Control control, IFormView view) {
        control.setView(view);
        if (control instanceof Container && !(control instanceof BillList) && !(control instanceof FilterContainer)) {
            for (Control child : ((Container) control).getItems()) {
                setView(child, view);
            }
        }
    }

    private static void registerPlugIns(FormView view, FormConfig config) {
        if (config == null || config.getPlugins() == null) {
            return;
        }
        for (Plugin plugin : config.getPlugins()) {
            if (plugin.isEnabled() && plugin.getClassName() != null) {
                view.registerPlugIn((IFormPlugin) TypesContainer.createInstance(plugin.getClassName()));
            }
        }
    }

    /** The controls the engine binds: the form's top controls, a root container's children. */
    private static List<Control> bindOrder(FormView view) {
        List<Control> order = new ArrayList<>();
        for (Control control : view.getControls()) {
            if (control instanceof Container && !(control instanceof BillList) && !(control instanceof FilterContainer)) {
                order.addAll(((Container) control).getItems());
            } else {
                order.add(control);
            }
        }
        return order;
    }
}
