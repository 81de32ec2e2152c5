/*
 * On initialize, passes the class name from the show parameter's custom "value" to the
 * QingAnalysis control "qinganalysisap" as its data source plugin.
 */
package kd.bos.report.plugin;

import kd.bos.form.control.QingAnalysis;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ReportQingFormPlugin extends AbstractFormPlugin {

    @Override
    public void initialize() {
        QingAnalysis qingAnalysis = (QingAnalysis) this.getControl("qinganalysisap");
        String qingPluginClassName = (String) this.getView().getFormShowParameter().getCustomParam("value");
        qingAnalysis.setQingDatasourcePlugin(qingPluginClassName);
    }
}
