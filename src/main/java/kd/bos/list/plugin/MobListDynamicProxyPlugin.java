/*
 * Mobile counterpart of the list proxy: it implements IMobListPlugin by handing each event to
 * invokePluginMethod inherited from MobFormDynamicProxyPlugin, with a lambda that calls the
 * same-named method on a plugin p and that method's name as a string. Besides the list events
 * shared with the desktop proxy it covers push-down refresh, the mobile search box and the
 * filter-sort panel, and it has no filter-container or scheme-validation handlers. Every handler
 * returns nothing and carries @MobListPluginMethod, so results come back only through the event
 * objects.
 */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.form.control.events.MobileSearchInitEvent;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.events.AfterMobileListPushDownRefreshEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.form.events.MobFilterSortSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.FormDynamicProxyPlugin;
import kd.bos.form.plugin.MobFormDynamicProxyPlugin;
import kd.bos.form.plugin.annotations.MobListPluginMethod;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MobListDynamicProxyPlugin extends MobFormDynamicProxyPlugin<IMobListPlugin>implements IMobListPlugin {

	private static final Log log = LogFactory.getLog(FormDynamicProxyPlugin.class);

	/**
	 * Same fixed string as ListDynamicProxyPlugin returns, so the desktop and mobile proxies share
	 * this value.
	 */
	public String getInterfacetype() {
		return "3";
	}

	@Override
	@MobListPluginMethod
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
		// As in the desktop proxy, the literal must match the method the lambda calls; nothing
		// here checks that they agree.
		this.invokePluginMethod(e, (p) -> p.beforeCreateListColumns(e), "beforeCreateListColumns");
	}

	@Override
	@MobListPluginMethod
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
		this.invokePluginMethod(e, (p) -> p.beforeCreateListDataProvider(e), "beforeCreateListDataProvider");
	}

	@Override
	@MobListPluginMethod
	public void beforePackageData(BeforePackageDataEvent e) {
		this.invokePluginMethod(e, (p) -> p.beforePackageData(e), "beforePackageData");
	}

	@Override
	@MobListPluginMethod
	public void beforeShowBill(BeforeShowBillFormEvent e) {
		this.invokePluginMethod(e, (p) -> p.beforeShowBill(e), "beforeShowBill");
	}

	@Override
	@MobListPluginMethod
	public void billClosedCallBack(BillClosedCallBackEvent e) {
		this.invokePluginMethod(e, (p) -> p.billClosedCallBack(e), "billClosedCallBack");
	}

	@Override
	@MobListPluginMethod
	public void billListHyperLinkClick(HyperLinkClickArgs e) {
		this.invokePluginMethod(e, (p) -> p.billListHyperLinkClick(e), "billListHyperLinkClick");
	}

	@Override
	@MobListPluginMethod
	public void setFilter(SetFilterEvent e) {
		// setFilter shares its name and event type with the desktop proxy's handler, but here it
		// is dispatched through the mobile base class.
		this.invokePluginMethod(e, (p) -> p.setFilter(e), "setFilter");
	}

	@Override
	@MobListPluginMethod
	public void billListGetEntityType(GetEntityTypeEventArgs e) {
		this.invokePluginMethod(e, (p) -> p.billListGetEntityType(e), "billListGetEntityType");

	}

	@Override
	@MobListPluginMethod
	public void afterPushDownRefresh(AfterMobileListPushDownRefreshEvent e) {
		this.invokePluginMethod(e, (p) -> p.afterPushDownRefresh(e), "afterPushDownRefresh");
	}

	@Override
	@MobListPluginMethod
	public void mobileSearchInit(MobileSearchInitEvent e) {
		this.invokePluginMethod(e, (p) -> p.mobileSearchInit(e), "mobileSearchInit");
		
	}

	@Override
	@MobListPluginMethod
	public void mobileSearchFocus() {
		// With no event parameter, the proxy itself is passed as the first argument to
		// invokePluginMethod in place of an event; the lambda ignores it and calls the no-argument
		// method.
		this.invokePluginMethod(this, (p) -> p.mobileSearchFocus(), "mobileSearchFocus");
		
	}

	@Override
	@MobListPluginMethod
	public void mobileSearchTextChange(MobileSearchTextChangeEvent e) {
		this.invokePluginMethod(e, (p) -> p.mobileSearchTextChange(e), "mobileSearchTextChange");
		
	}
	
	@Override
	@MobListPluginMethod
	public void mobFilterSortInit(MobFilterSortInitArgs e) {
		this.invokePluginMethod(e, (p) -> p.mobFilterSortInit(e), "mobFilterSortInit");
	}

	@Override
	@MobListPluginMethod
	public void mobFilterSortSearchClick(MobFilterSortSearchClickArgs e) {
		// This and mobFilterSortAfterSearchClick take the same args type; each literal names its
		// own lambda's method, so the two must not be crossed.
		this.invokePluginMethod(e, (p) -> p.mobFilterSortSearchClick(e), "mobFilterSortSearchClick");
	}

	@Override
	@MobListPluginMethod
	public void mobFilterSortAfterSearchClick(MobFilterSortSearchClickArgs e) {
		this.invokePluginMethod(e, (p) -> p.mobFilterSortAfterSearchClick(e), "mobFilterSortAfterSearchClick");	
	}

	@Override
	@MobListPluginMethod
	public void mobFilterSortBeforeF7Select(BeforeFilterF7SelectEvent e) {
		this.invokePluginMethod(e, (p) -> p.mobFilterSortBeforeF7Select(e), "mobFilterSortBeforeF7Select");
	}
}
