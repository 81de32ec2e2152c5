/*
 * Checks the plug-in proxies for lists, mobile lists, bills and mobile bills: each hands an event
 * only to registered plug-ins that override its handler, once each. The first test drives the
 * dynamic proxies by calling handler methods on them directly. The second drives the view proxies
 * through their fire methods. Both tests record into the static calls list, which each test clears
 * first so it asserts only its own calls.
 */
package kd.bos.list.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillDynamicProxyPlugin;
import kd.bos.bill.BillViewPluginProxy;
import kd.bos.bill.IBillPlugin;
import kd.bos.bill.MobBillDynamicProxyPlugin;
import kd.bos.bill.events.LocateEvent;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.control.events.MobileSearchInitEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.control.events.filter.FilterSchemeDto;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IMobFormPlugin;

/** Every proxy hands an event to the plug-ins that handle it, once each, in order. */
class PluginDispatchTest {

    /**
     * Shared by every plug-in class and both tests; each entry is a plug-in name and the handler
     * that ran.
     */
    static final List<String> calls = new ArrayList<>();

    /** A desktop list plug-in handling three events and rejecting every scheme. */
    static class ListPlugin extends AbstractListPlugin {
        final String name;
        ListPlugin(String name) { this.name = name; }
        @Override public void setFilter(SetFilterEvent e) { calls.add(name + ".setFilter"); }
        @Override public void filterContainerSearchClick(FilterContainerSearchClickArgs a) { calls.add(name + ".search"); }
        /**
         * Returns false, so the proxy holding this plug-in is expected to report the scheme as
         * rejected.
         */
        @Override public boolean filterContainerSchemeValidate(FilterSchemeDto d) { calls.add(name + ".validate"); return false; }
    }

    /** A list plug-in handling nothing. */
    static class QuietPlugin extends AbstractListPlugin {
    }

    /**
     * Implements the mobile list, mobile form and bill plug-in interfaces, so the same class can
     * be added to every proxy under test.
     */
    static class MobPlugin extends AbstractFormPlugin implements IMobListPlugin, IMobFormPlugin, IBillPlugin {
        @Override public void mobileSearchInit(MobileSearchInitEvent e) { calls.add("mob.searchInit"); }
        @Override public void mobileSearchFocus() { calls.add("mob.focus"); }
        @Override public void locate(LocateEvent e) { calls.add("mob.locate"); }
        @Override public void loadData(LoadDataEventArgs e) { calls.add("mob.loadData"); }
        @Override public void afterLoadData(EventObject e) { calls.add("mob.afterLoadData"); }
    }

    @Test
    void dynamicProxiesAskTheirPlugins() {
        calls.clear();
        ListDynamicProxyPlugin pc = new ListDynamicProxyPlugin();
        // The quiet plug-in comes first and records nothing, so only a's calls appear.
        pc.addPlugin(new QuietPlugin());
        pc.addPlugin(new ListPlugin("a"));
        pc.setFilter(new SetFilterEvent(this, new ArrayList<>(), null));
        assertFalse(pc.filterContainerSchemeValidate(new FilterSchemeDto()), "a plug-in rejected the scheme");

        MobListDynamicProxyPlugin mob = new MobListDynamicProxyPlugin();
        mob.addPlugin(new MobPlugin());
        mob.mobileSearchFocus();
        mob.mobileSearchInit(new MobileSearchInitEvent(this));
        BillDynamicProxyPlugin bill = new BillDynamicProxyPlugin();
        bill.addPlugin(new MobPlugin());
        bill.loadData(new LoadDataEventArgs(this));
        MobBillDynamicProxyPlugin mobBill = new MobBillDynamicProxyPlugin();
        mobBill.addPlugin(new MobPlugin());
        mobBill.afterLoadData(new EventObject(this));
        assertEquals(List.of("a.setFilter", "a.validate", "mob.focus",
                "mob.searchInit", "mob.loadData", "mob.afterLoadData"), calls);
    }

    @Test
    void viewProxiesFireTheOverridingPlugins() {
        calls.clear();
        ListViewPluginProxy pc = new ListViewPluginProxy();
        pc.registerPlugIn(new QuietPlugin());
        pc.registerPlugIn(new ListPlugin("a"));
        pc.registerPlugIn(new MobPlugin());
        // Only a overrides this handler: neither the quiet plug-in nor the mobile plug-in leaves
        // an entry.
        pc.fireFilterContainerSearchClick(new FilterContainerSearchClickArgs(new SearchClickEvent(this, null, null, null, null, null, null)));

        MobListViewPluginProxy mob = new MobListViewPluginProxy();
        // b overrides no mobile handler, so every entry from this proxy is the mobile plug-in's.
        mob.registerPlugIn(new ListPlugin("b"));
        mob.registerPlugIn(new MobPlugin());
        mob.fireMobileSearchInit(new MobileSearchInitEvent(this));
        mob.fireMobileSearchFocus();
        mob.fireLocate(new LocateEvent(this));

        BillViewPluginProxy bill = new BillViewPluginProxy();
        bill.registerPlugIn(new ListPlugin("c"));
        bill.registerPlugIn(new MobPlugin());
        bill.fireAfterLoadData(new EventObject(this));
        // Locate reaches the mobile plug-in through the bill proxy too, which is why mob.locate
        // appears twice in the expected list.
        bill.fireLocate(new LocateEvent(this));
        assertEquals(List.of("a.search", "mob.searchInit", "mob.focus", "mob.locate", "mob.afterLoadData",
                "mob.locate"), calls);
    }
}
