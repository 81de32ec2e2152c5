/*
 * Routes bill load events to the wrapped bill plugins: afterLoadData and loadData each hand the
 * event, a lambda calling the same method on a plugin, and the method name to the inherited
 * invokePluginMethod.
 */
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.plugin.FormDynamicProxyPlugin;
import kd.bos.form.plugin.annotations.BillPluginMethod;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class BillDynamicProxyPlugin extends FormDynamicProxyPlugin<IBillPlugin> implements IBillPlugin {

    private static final Log log = LogFactory.getLog(FormDynamicProxyPlugin.class);

    /**
     * Returns the constant "2", the same value the mobile bill proxy returns.
     */
    public String getInterfacetype() {
        return "2";
    }

    @BillPluginMethod
    @Override
    public void afterLoadData(EventObject e) {
        invokePluginMethod(e, plugin -> plugin.afterLoadData(e), "afterLoadData");
    }

    @BillPluginMethod
    @Override
    public void loadData(LoadDataEventArgs e) {
        invokePluginMethod(e, plugin -> plugin.loadData(e), "loadData");
    }

}
