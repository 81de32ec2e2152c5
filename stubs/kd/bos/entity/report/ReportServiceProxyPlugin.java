// Stand-in for the platform's class ReportServiceProxyPlugin.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.TypesContainer;
import kd.bos.entity.plugin.Plugin;

/** Creates the report query plug-ins from their descriptions, in order. */
public class ReportServiceProxyPlugin {

    private final List<Plugin> plugins;
    private final int pluginType;
    private List<Object> queryPlugIns;

    public ReportServiceProxyPlugin(List<Plugin> plugins, int pluginType) {
        this.plugins = plugins == null ? new ArrayList<>() : plugins;
        this.pluginType = pluginType;
    }

    /** One instance per plug-in description, created by class name. */
    public List<Object> getQueryPlugIns() {
        if (queryPlugIns == null) {
            List<Object> list = new ArrayList<>(plugins.size());
            for (Plugin plugin : plugins) {
                list.add(TypesContainer.createInstance(plugin.getClassName()));
            }
            queryPlugIns = list;
        }
        return queryPlugIns;
    }
}
