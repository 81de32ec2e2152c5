package kd.bos.list.plugin;

import kd.bos.form.plugin.FormViewPluginProxy;

/**
 * Base of the list views' plug-in proxies: the registered plug-ins and the dispatch of list events
 * to the plug-ins that handle them.
 */
public abstract class AbstractListViewPluginProxy extends FormViewPluginProxy {
}
