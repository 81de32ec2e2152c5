package kd.bos.list.plugin;

import kd.bos.form.events.FilterContainerSearchClickArgs;

/**
 * The plug-in proxy of a PC list view.
 */
public class ListViewPluginProxy extends AbstractListViewPluginProxy {

    /**
     * Passes the filter container's search click to every list plug-in that handles it.
     */
    public void fireFilterContainerSearchClick(FilterContainerSearchClickArgs args) {
        invokeMethod(plugIn -> {
            if (plugIn instanceof IPCListPlugin) {
                ((IPCListPlugin) plugIn).filterContainerSearchClick(args);
            }
        }, "filterContainerSearchClick", FilterContainerSearchClickArgs.class);
    }
}
