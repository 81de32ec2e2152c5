/*
 * Base list plugin that gives every list and filter event handler an empty default, so subclasses
 * override only the events they care about. The protected helpers cast getView() to IListView and
 * delegate to it for selection, focus, filters, main organizations and row sets. They therefore
 * require the plugin to be attached to a list view. The deprecated cell setter goes through the
 * control with key billlistap instead of the view. Filter scheme validation accepts every scheme
 * unless a subclass overrides it.
 */
package kd.bos.list.plugin;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.events.CloseQueryByOrEvent;
import kd.bos.filter.events.ExpandEvent;
import kd.bos.filter.events.SetFilterContainerBaseDataSearchClosedEvent;
import kd.bos.filter.events.SetFilterContainerFlatEvent;
import kd.bos.form.control.events.BaseDataColumnDependFieldSetEvent;
import kd.bos.form.control.events.filter.FilterSchemeDto;
import kd.bos.form.events.AddCustomViewEvent;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SumDataLoadOnFirstSetEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.IndexModeSetEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.MultiFieldsSortEvent;
import kd.bos.list.events.SetCellFieldValueArgs;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表插件，用于处理列表事件和逻辑。
 */
@SdkPublic
public class AbstractListPlugin extends AbstractFormPlugin implements ListRowClickListener, IPCListPlugin {

    /**
     * 控件：单据列表。
     */
    public static final String BILLLISTID = "billlistap";

    /**
     * 控件：过滤条件。
     */
    public static final String FILTERCONTAINERID = "filtercontainerap";

    /**
     * 控件：工具栏。
     */
    public static final String TOOLBARID = "toolbarap";

    /**
     * 设置列表的单据元数据标识
     * 
     * @param billFormId 单据元数据标识
     */
    @Deprecated
    protected void setBillFormId(String billFormId) {
        ((IListView) this.getView()).setBillFormId(billFormId);
    }

    /**
     * 在过滤器初始化时触发。可以在这个事件中初始化过滤器组件的显示和布局等信息。
     *
     * @param args 事件参数，FilterContainerInitArgs类型，需要通过此对象设置过滤器的默认配置。
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {

    }

    /**
     * 在过滤条件搜索时触发的事件。
     *
     * @param args 事件参数，FilterContainerSearchClickArgs类型。
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {

    }

    /**
     * 过滤控件的查询事件
     *
     * @param args 事件参数类FilterContainerSearchClickArgs，详见该类说明
     */
    @Override
    public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs args) {

    }

    /**
     * 在过滤控件打开选择器控件时触发。
     *
     * @param args 事件参数，BeforeFilterF7SelectEvent类型。
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {

    }

    /**
     * 在过滤控件设置过滤时触发。
     *
     * @param args 事件参数，SetFilterEvent类型。
     */
    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {

    }

    /**
     * 在BaseDataEdit基础资料列设置依赖字段时触发。
     *
     * @param args 事件参数，BaseDataColumnDependFieldSetEvent类型。
     */
    @Override
    public void baseDataColumnDependFieldSet(BaseDataColumnDependFieldSetEvent args) {

    }

    /**
     * 在BillList创建TreeListView时触发
     *
     * @param e 事件参数，CreateTreeListViewEvent类型
     */
    @Override
    public void createTreeListView(CreateTreeListViewEvent e) {

    }

    /**
     * 修改列表指定单元格数据。
     *
     * @param key 字段标识
     * @param row 行号
     * @param obj 要设置的值
     * @deprecated 建议使用{@link #setCellFieldValue(SetCellFieldValueArgs cellFieldValueArgs)}
     */
    @Deprecated
    public void setCellFieldValue(String key, int row, Object obj) {
        // Uses the same key as BILLLISTID and casts the control to BillList. A control of another
        // type under that key causes a ClassCastException.
        BillList billlist = (BillList) getControl("billlistap");
        // The key, row index and value are passed on unchanged; this method does no range or key
        // checking.
        billlist.setCellFieldValue(key, row, obj);
    }

    /**
     * 修改列表指定单元格数据。
     *
     * @param cellFieldValueArgs  事件参数，SetCellFieldValueArgs类型。
     */
    @Override

    public void setCellFieldValue(SetCellFieldValueArgs cellFieldValueArgs) {

    }

    /**
     * 获取当前列表选中的行。
     *
     * @return ListSelectedRowCollection对象
     */
    protected ListSelectedRowCollection getSelectedRows() {
        // Casting the view to IListView throws ClassCastException when the plugin is on a non-list
        // view. The other view helpers below depend on the same cast.
        return ((IListView) this.getView()).getSelectedRows();
    }

    /**
     * 刷新列表。
     */
    protected void reload() {
        ((IListView) this.getView()).refresh();
    }

    /**
     * 清空列表AP选中项。
     */
    protected void clearSelection() {
        ((IListView) this.getView()).clearSelection();
    }

    /**
     * 获取列表AP聚焦行的主键。
     *
     * @return 聚焦主键ID
     */
    protected Object getFocusRowPkId() {
        // Returns the primary key the view reports for its focused row.
        return ((IListView) this.getView()).getFocusRowPkId();
    }

    /**
     * 获取查询界面过滤条件信息。
     *
     * @return ControlFilters对象
     */
    protected ControlFilters getControlFilters() {
        // Returns the filter state of the query panel as the view holds it at call time.
        return ((IListView) this.getView()).getControlFilters();
    }

    /**
     * 获取主业务组织多选控件的主业务组织。
     *
     * @return 选择的业务组织
     */
    protected List<Long> getSelectedMainOrgIds() {
        // Returns the main organization ids chosen in the multi-select organization control, as
        // reported by the view.
        return ((IListView) this.getView()).getSelectedMainOrgIds();
    }

    /**
     * 获取当前列表所有符合条件的行集。
     *
     * @return ListSelectedRowCollection 选择行集
     */
    protected ListSelectedRowCollection getCurrentListAllRowCollection() {
        // Covers every row that meets the current conditions, not just the selected ones; use
        // getSelectedRows for the user's selection.
        return ((IListView) this.getView()).getCurrentListAllRowCollection();
    }

    /**
     * 在展开AP的比较下拉框时触发，可在此方法中通过ListColumnCompareTypesSetEvent对象设置字段的过滤比较类型。
     *
     * @param args 事件参数，ListColumnCompareTypesSetEvent类型
     */
    @Override
    public void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent args) {

    }

    /**
     * 当会话第一次加载汇总方案数据集合前触发，可以在这个方法中通过SumDataLoadOnFirstSetEvent参数来设置在当前沙盒下要保存的汇总方案数据集合。
     *
     * @param args 事件参数，SumDataLoadOnFirstSetEvent类型
     */
    @Override
    public void sumDataLoadOnFirstSet(SumDataLoadOnFirstSetEvent args) {

    }

    /**
     * 在BillList绑定服务端视图时触发。
     *
     * @param event 事件参数，AddCustomViewEvent类型
     */
    @Override
    public void addCustomViews(AddCustomViewEvent event) {

    }

    /**
     * 列表过滤排序修改时触发
     *
     * @param multiFieldsSortEvent 事件参数，MultiFieldsSortEvent类型
     */
    @Override
    public void setMultiSortFields(MultiFieldsSortEvent multiFieldsSortEvent) {

    }

    /**
     * 列表重加载时或生成索引列表时触发。
     *
     * @param indexModeSetEvent 参数，IndexModeSetEvent类型
     */
    @Override
    public void setIndexMode(IndexModeSetEvent indexModeSetEvent) {

    }

    /**
     * 设置是否启用自定义汇总
     * @param args 事件参数，EnableCustomSumEvent类型
     * @see EnableCustomSumEvent
     */
    @Override
    public void setEnableCustomSum(EnableCustomSumEvent args) {

    }

    /**
     * 配置高级过滤使用，指定是否展开展示过滤项
     *
     * @param args 事件参数类SetFilterContainerFlatEvent
     */
    @Override
    public void filterContainerSetFlat(SetFilterContainerFlatEvent args) {

    }

    /**
     * 自定义过滤条件的eq匹配是否自动使用明细匹配。
     *
     * @param args 事件参数类SetFilterContainerBaseDataSearchClosedEvent
     */
    @Override
    public void filterContainerSetBaseDataSearchClosed(SetFilterContainerBaseDataSearchClosedEvent args) {

    }

    /**
     * 面板查询中，在Or关系外的公用条件被清空的时候触发的事件。
     *
     * @param args 事件参数，CloseQueryByOrEvent类型。
     */
    @Override
    public void closeQueryByOr(CloseQueryByOrEvent args) {

    }

    /**
     * 过滤器面板展开/收起事件
     *
     * @param args 事件参数类ExpandEvent
     */
    @Override
    public void filterContainerExpand(ExpandEvent args) {

    }

    /**
     * 表体超链接点击事件。
     *
     * @param args 事件参数，EntryHyperLinkClickEvent类型
     */
    @Override
    public void entryHyperLinkClick(EntryHyperLinkClickEvent args) {

    }

    /**
     * 高级过滤方案校验时触发，可以在此事件中对方案数据进行校验。
     *
     * @param args 事件参数，FilterSchemeDto类型
     * @return true校验通过，false校验不通过
     */
    @Override
    public boolean filterContainerSchemeValidate(FilterSchemeDto args) {
        // Returns true by default, so every scheme passes unless a subclass overrides this and
        // returns false.
        return true;
    }

    /**
     * Empty by default, so the entity type in args stays as the caller set it unless a subclass
     * changes it.
     */
    @Override
    public void billListGetEntityType(GetEntityTypeEventArgs args) {

    }

}
