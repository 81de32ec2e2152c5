// Stand-in for the platform's class ReportTaskParam.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.TypesContainer;
import kd.bos.entity.plugin.Plugin;

/** What a report query task runs: the data plug-in and the selected object. */
public class ReportTaskParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pluginClassName;
    private List<Plugin> queryPlugins = new ArrayList<>();
    private transient Object otherQueryParam;

    public ReportTaskParam() {
    }

    public ReportTaskParam(String pluginClassName, List<Plugin> queryPlugins, Object otherQueryParam) {
        this.pluginClassName = pluginClassName;
        this.queryPlugins = queryPlugins == null ? new ArrayList<>() : queryPlugins;
        this.otherQueryParam = otherQueryParam;
    }

    public Object getOtherQueryParam() {
        return otherQueryParam;
    }

    public boolean existQueryPlugin() {
        return (pluginClassName != null && !pluginClassName.isEmpty()) || !queryPlugins.isEmpty();
    }

    /**
     * A new instance of the data plug-in: the first query plug-in, or the class name plug-in when
     * there is none or its class differs; null when neither is set.
     */
    public IReportListDataPlugin initQueryPlugin() {
        if (!existQueryPlugin()) {
            return null;
        }
        boolean hasName = pluginClassName != null && !pluginClassName.isEmpty();
        if (!queryPlugins.isEmpty()
                && (!hasName || pluginClassName.equals(queryPlugins.get(0).getClassName()))) {
            return (IReportListDataPlugin) new ReportServiceProxyPlugin(queryPlugins, 0).getQueryPlugIns().get(0);
        }
        return (IReportListDataPlugin) TypesContainer.createInstance(pluginClassName);
    }
}
