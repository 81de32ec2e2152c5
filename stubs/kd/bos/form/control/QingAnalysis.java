// Stand-in for the platform's class QingAnalysis.
package kd.bos.form.control;

/**
 * The analysis control fed by a data source plug-in.
 */
public class QingAnalysis extends Control {

    private String qingDatasourcePlugin;

    public String getQingDatasourcePlugin() {
        return qingDatasourcePlugin;
    }

    /** The class name of the plug-in supplying the data. */
    public void setQingDatasourcePlugin(String qingDatasourcePlugin) {
        this.qingDatasourcePlugin = qingDatasourcePlugin;
    }
}
