// Stand-in for the platform's class ReportClientRuleExecuteContext.
package kd.bos.form.rule;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.IReportListModel;

/**
 * The context of a client rule of a report: also the report's list model, whose rows the rule
 * looks at.
 */
public class ReportClientRuleExecuteContext extends ClientRuleExecuteContext {

    private final IReportListModel reportModel;

    public ReportClientRuleExecuteContext(IReportListModel reportModel, IDataModel model, String preCondition,
            List<Map<String, Object>> clientRules) {
        super(model, preCondition, clientRules);
        this.reportModel = reportModel;
    }
}
