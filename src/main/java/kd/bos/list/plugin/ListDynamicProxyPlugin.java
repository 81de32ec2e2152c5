/*
 * Stands in for several list plugins as one IPCListPlugin: each handler hands its event to
 * invokePluginMethod from FormDynamicProxyPlugin, together with a lambda that calls the same-named
 * method on a plugin p and that method's name as a string. Which plugins the lambda runs against,
 * and in what order, is settled inside invokePluginMethod, not here. Handlers return nothing, so
 * their outcome travels only through what plugins set on the shared event object.
 * filterContainerSchemeValidate is the one method with a result, folding every answer the lambda
 * produces into one boolean, and every other handler carries @ListPluginMethod.
 */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.filter.events.CloseQueryByOrEvent;
import kd.bos.filter.events.ExpandEvent;
import kd.bos.filter.events.SetFilterContainerBaseDataSearchClosedEvent;
import kd.bos.filter.events.SetFilterContainerFlatEvent;
import kd.bos.form.control.events.BaseDataColumnDependFieldSetEvent;
import kd.bos.form.control.events.filter.FilterSchemeDto;
import kd.bos.form.events.AddCustomViewEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SumDataLoadOnFirstSetEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.FormDynamicProxyPlugin;
import kd.bos.form.plugin.annotations.ListPluginMethod;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.IndexModeSetEvent;
import kd.bos.list.events.MultiFieldsSortEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ListDynamicProxyPlugin extends FormDynamicProxyPlugin<IPCListPlugin> implements IPCListPlugin {
	private static final Log log = LogFactory.getLog(FormDynamicProxyPlugin.class);

	/**
	 * Returns a fixed string identical to the one in MobListDynamicProxyPlugin, so this value
	 * alone does not tell the two proxies apart.
	 */
	public String getInterfacetype() {
		return "3";
	}

	@Override
	@ListPluginMethod
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
		// The name string is passed beside the lambda, not derived from it; renaming a handler
		// without updating its literal leaves the two out of step, and the same holds for every
		// handler below.
		this.invokePluginMethod(e, (p) -> p.beforeCreateListColumns(e), "beforeCreateListColumns");
	}

	@Override
	@ListPluginMethod
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
		this.invokePluginMethod(e, (p) -> p.beforeCreateListDataProvider(e), "beforeCreateListDataProvider");
	}

	@Override
	@ListPluginMethod
	public void beforePackageData(BeforePackageDataEvent e) {
		this.invokePluginMethod(e, (p) -> p.beforePackageData(e), "beforePackageData");
	}

	@Override
	@ListPluginMethod
	public void beforeShowBill(BeforeShowBillFormEvent e) {
		this.invokePluginMethod(e, (p) -> p.beforeShowBill(e), "beforeShowBill");
	}

	@Override
	@ListPluginMethod
	public void billClosedCallBack(BillClosedCallBackEvent e) {
		this.invokePluginMethod(e, (p) -> p.billClosedCallBack(e), "billClosedCallBack");
	}

	@Override
	@ListPluginMethod
	public void billListHyperLinkClick(HyperLinkClickArgs e) {
		this.invokePluginMethod(e, (p) -> p.billListHyperLinkClick(e), "billListHyperLinkClick");
	}

	@Override
	@ListPluginMethod
	public void createTreeListView(CreateTreeListViewEvent e) {
		this.invokePluginMethod(e, (p) -> p.createTreeListView(e), "createTreeListView");
	}

	@Override
	@ListPluginMethod
	public void filterContainerInit(FilterContainerInitArgs e) {
		this.invokePluginMethod(e, (p) -> p.filterContainerInit(e), "filterContainerInit");
	}

	@Override
	@ListPluginMethod
	public void filterContainerSearchClick(FilterContainerSearchClickArgs e) {
		this.invokePluginMethod(e, (p) -> p.filterContainerSearchClick(e), "filterContainerSearchClick");
	}

	@Override
	@ListPluginMethod
	public void setFilter(SetFilterEvent e) {
		// setFilter and filterColumnSetFilter take the same SetFilterEvent type but are dispatched
		// under different names and methods, so plugins see them as separate hooks.
		this.invokePluginMethod(e, (p) -> p.setFilter(e), "setFilter");
	}

	@Override
	@ListPluginMethod
	public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs e) {
		// The literal is only wrapped for length and still has to equal the method name exactly.
		this.invokePluginMethod(e, (p) -> p.filterContainerAfterSearchClick(e),
				"filterContainerAfterSearchClick");
	}

	/**
	 * 过滤面板f7选择事件
	 * 
	 * @param e
	 */
	@Override
	@ListPluginMethod
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
		this.invokePluginMethod(e, (p) -> p.filterContainerBeforeF7Select(e), "filterContainerBeforeF7Select");
	}

	/**
	 * 过滤列默认过滤列表
	 */
	@Override
	@ListPluginMethod
	public void filterColumnSetFilter(SetFilterEvent e) {
		this.invokePluginMethod(e, (p) -> p.filterColumnSetFilter(e), "filterColumnSetFilter");
	}

	/**
	 * 普通字段树列依赖字段赋值事件
	 * 
	 * @param e
	 */
	@Override
	@ListPluginMethod
	public void baseDataColumnDependFieldSet(BaseDataColumnDependFieldSetEvent e) {
		this.invokePluginMethod(e, (p) -> p.baseDataColumnDependFieldSet(e), "baseDataColumnDependFieldSet");
	}

	/**
	 * 列表的列默认比较类型设置事件
	 * 
	 * @param e
	 */
	@Override
	@ListPluginMethod
	public void listColumnCompareTypesSet(final ListColumnCompareTypesSetEvent e) {
		this.invokePluginMethod(e, (p) -> p.listColumnCompareTypesSet(e), "listColumnCompareTypesSet");
	}

	@Override
	@ListPluginMethod
	public void sumDataLoadOnFirstSet(final SumDataLoadOnFirstSetEvent e) {
		// The parameter is marked final here and in the next few handlers; that changes nothing
		// for the lambda, which could capture e anyway since it is never reassigned.
		this.invokePluginMethod(e, (p) -> p.sumDataLoadOnFirstSet(e), "sumDataLoadOnFirstSet");
	}

	@Override
	@ListPluginMethod
	public void addCustomViews(final AddCustomViewEvent e) {
		this.invokePluginMethod(e, (p) -> p.addCustomViews(e), "addCustomViews");
	}

	@Override
	@ListPluginMethod
	public void setMultiSortFields(final MultiFieldsSortEvent e) {
		this.invokePluginMethod(e, (p) -> p.setMultiSortFields(e), "setMultiSortFields");
	}

	@Override
	@ListPluginMethod
	public void setIndexMode(final IndexModeSetEvent e) {
		this.invokePluginMethod(e, (p) -> p.setIndexMode(e), "setIndexMode");
	}

	@Override
	@ListPluginMethod
	public void setEnableCustomSum(final EnableCustomSumEvent e) {
		this.invokePluginMethod(e, (p) -> p.setEnableCustomSum(e), "setEnableCustomSum");
	}

	@Override
	@ListPluginMethod
	public void filterContainerSetFlat(SetFilterContainerFlatEvent e) {
		this.invokePluginMethod(e, p -> p.filterContainerSetFlat(e), "filterContainerSetFlat");
	}

	@Override
	@ListPluginMethod
	public void filterContainerSetBaseDataSearchClosed(SetFilterContainerBaseDataSearchClosedEvent e) {
		this.invokePluginMethod(e, p -> p.filterContainerSetBaseDataSearchClosed(e),
				"filterContainerSetBaseDataSearchClosed");
	}

	@Override
	@ListPluginMethod
	public void closeQueryByOr(CloseQueryByOrEvent e) {
		this.invokePluginMethod(e, p -> p.closeQueryByOr(e), "closeQueryByOr");
	}

	@Override
	@ListPluginMethod
	public void filterContainerExpand(ExpandEvent e) {
		this.invokePluginMethod(e, p -> p.filterContainerExpand(e), "filterContainerExpand");
	}

	@Override
	@ListPluginMethod
	public void entryHyperLinkClick(EntryHyperLinkClickEvent e) {
		this.invokePluginMethod(e, (p) -> p.entryHyperLinkClick(e), "entryHyperLinkClick");
	}

	@Override
	public boolean filterContainerSchemeValidate(FilterSchemeDto args) {
		// A one-element array holds the result because a lambda may only capture effectively final
		// locals; the array reference stays fixed while its slot changes. It starts at true, so if
		// the lambda never runs the scheme counts as valid.
		boolean[] valid = { true };
		// The non-short-circuit &= evaluates its right side on every run, so each later plugin is
		// still asked after one has answered false, and once false the slot stays false. Example:
		// answers true, false, true give true&true=true, then true&false=false, then
		// false&true=false.
		this.invokePluginMethod(args, (p) -> valid[0] &= p.filterContainerSchemeValidate(args), "filterContainerSchemeValidate");
		return valid[0];
	}

	@Override
	@ListPluginMethod
	public void billListGetEntityType(GetEntityTypeEventArgs e) {
		// The entity type is left on e by the plugins; nothing is read back from it here.
		this.invokePluginMethod(e, (p) -> p.billListGetEntityType(e), "billListGetEntityType");

	}

}
