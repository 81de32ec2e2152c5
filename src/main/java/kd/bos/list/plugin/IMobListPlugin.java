/*
 * Declares the hooks a mobile list form can call on its plug-ins. They cover column and data
 * provider creation, data packing, opening and closing bills, hyperlink clicks, filtering, the
 * entity type, the search box and the filter-sort panel. Every method is an empty default, so a
 * plug-in overrides only the hooks it needs.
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
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;

/**
 * The events a mobile list form raises to its plug-ins. Every handler is optional.
 */
public interface IMobListPlugin extends IFormPlugin {

    /**
     * Eight handlers here, this one included, share their signature with IPCListPlugin defaults. A
     * class implementing both interfaces must override each of them, because Java rejects
     * inheriting two defaults with the same signature.
     */
    default void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
    }

    default void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
    }

    default void beforePackageData(BeforePackageDataEvent e) {
    }

    default void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    default void billClosedCallBack(BillClosedCallBackEvent e) {
    }

    default void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    default void setFilter(SetFilterEvent e) {
    }

    default void billListGetEntityType(GetEntityTypeEventArgs e) {
    }

    /** The user pulled the list down to refresh it. */
    default void afterPushDownRefresh(AfterMobileListPushDownRefreshEvent e) {
    }

    default void mobileSearchInit(MobileSearchInitEvent e) {
    }

    /**
     * This is the only handler that takes no argument, so an override gets no event object to read
     * or change.
     */
    default void mobileSearchFocus() {
    }

    default void mobileSearchTextChange(MobileSearchTextChangeEvent e) {
    }

    default void mobFilterSortInit(MobFilterSortInitArgs e) {
    }

    default void mobFilterSortSearchClick(MobFilterSortSearchClickArgs e) {
    }

    /**
     * Takes the same args type as mobFilterSortSearchClick, so one helper can serve both
     * overrides.
     */
    default void mobFilterSortAfterSearchClick(MobFilterSortSearchClickArgs e) {
    }

    default void mobFilterSortBeforeF7Select(BeforeFilterF7SelectEvent e) {
    }
}
