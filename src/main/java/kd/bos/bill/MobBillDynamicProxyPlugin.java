/*
 * Mobile counterpart of the bill proxy plugin: afterLoadData and loadData pass the event, a lambda
 * calling the same method on each wrapped bill plugin, and the method name to invokePluginMethod
 * inherited from the mobile form proxy.
 */
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.plugin.FormDynamicProxyPlugin;
import kd.bos.form.plugin.MobFormDynamicProxyPlugin;
import kd.bos.form.plugin.annotations.MobBillPluginMethod;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MobBillDynamicProxyPlugin extends MobFormDynamicProxyPlugin<IBillPlugin> implements IBillPlugin {

    private static final Log log = LogFactory.getLog(FormDynamicProxyPlugin.class);

    /**
     * Same constant "2" as the desktop bill proxy.
     */
    public String getInterfacetype() {
        return "2";
    }

    @MobBillPluginMethod
    @Override
    public void afterLoadData(EventObject e) {
        invokePluginMethod(e, plugin -> plugin.afterLoadData(e), "afterLoadData");
    }

    @MobBillPluginMethod
    @Override
    public void loadData(LoadDataEventArgs e) {
        invokePluginMethod(e, plugin -> plugin.loadData(e), "loadData");
    }

}
