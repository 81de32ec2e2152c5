/*
 * Design-time metadata for a report form. It creates a ReportForm runtime control with the
 * asynchronous-query flag and declares the model type "report". When runtime child controls are
 * built, visible report lists get default summary-row styling rules ahead of their own rules, and
 * hidden items are skipped. After the parent's runtime metas, it adds one more meta with key
 * "ReportFilter" holding the serialized filter control, but only if the form has an item keyed
 * "reportfilterap".
 */
package kd.bos.metadata.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.rule.BizRuleAction;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.rule.ClientRule;
import kd.bos.metadata.form.rule.DisplayStyle;
import kd.bos.metadata.form.rule.ReportClientSetFieldfmtAction;
import kd.bos.metadata.form.rule.RowStyle;
import kd.bos.metadata.form.rule.SetRowStyleAction;
import kd.bos.report.ReportForm;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ReportFormAp extends FormAp {

    private boolean asynQuery = false;

    @SimplePropertyAttribute(name = "AsynQuery")
    public boolean isAsynQuery() {
        return asynQuery;
    }

    public void setAsynQuery(boolean asynQuery) {
        this.asynQuery = asynQuery;
    }

    private String DataControl;

    @SimplePropertyAttribute
    public String getDataControl() {
        return DataControl;
    }

    public void setDataControl(String dataControl) {
        this.DataControl = dataControl;
    }

    @Override
    protected ReportForm createRuntimeControl() {
        // The flag is read when the runtime control is created, so a later change reaches only
        // controls built after it.
        ReportForm reportForm = new ReportForm();
        reportForm.setAsynQuery(this.asynQuery);
        return reportForm;
    }

    protected String getModelType() {
        return "report";
    }

    /**
     * Builds one enabled client rule that, when preCondition holds, applies a single summary row
     * style: a fixed orange fore colour with the given background colour and degree. The rule is
     * placed in group "rowStyleRules".
     */
    private ClientRule createRowStyleClientRule(String preCondition, String backgroundColor, int degree) {
        ClientRule clientRule = new ClientRule();
        clientRule.setEnabled(true);
        clientRule.setPreCondition(preCondition);
        List<BizRuleAction> bizRuleActions = new ArrayList<>();
        SetRowStyleAction setRowStyleAction = new SetRowStyleAction();
        setRowStyleAction.setRET(126);
        List<RowStyle> rowStyles = new ArrayList<>();
        RowStyle rowStyle = new RowStyle(Uuid8.generateShortUuid(), "#EB743F", backgroundColor, degree);
        rowStyle.setSummary(true);
        rowStyles.add(rowStyle);
        setRowStyleAction.setRowStyles(rowStyles);
        bizRuleActions.add(setRowStyleAction);
        clientRule.setTrueActions(bizRuleActions);
        clientRule.setGroupName("rowStyleRules");
        return clientRule;
    }

    /**
     * Same shape as the row-style rule, but it applies a summary cell display style (brown fore
     * colour, font size 12) in group "cellStyleRules".
     */
    private ClientRule createCellStyleClientRule(String preCondition) {
        ClientRule clientRule = new ClientRule();
        clientRule.setEnabled(true);
        clientRule.setPreCondition(preCondition);
        List<BizRuleAction> bizRuleActions = new ArrayList<>();
        ReportClientSetFieldfmtAction reportClientSetFieldfmtAction = new ReportClientSetFieldfmtAction();
        reportClientSetFieldfmtAction.setRET(126);
        List<DisplayStyle> displayStyles = new ArrayList<>();
        DisplayStyle displayStyle = new DisplayStyle();
        displayStyle.setSummary(true);
        displayStyle.setForeColor("#70441D");
        displayStyle.setFontSize(12);
        displayStyles.add(displayStyle);
        reportClientSetFieldfmtAction.setDisplayStyles(displayStyles);
        bizRuleActions.add(reportClientSetFieldfmtAction);
        clientRule.setTrueActions(bizRuleActions);
        clientRule.setGroupName("cellStyleRules");
        return clientRule;
    }

    /**
     * Builds a new list with three row rules and then three cell rules, for summarytype 1, 2 and
     * 3, and appends the list's existing rules after them. The six defaults come first and nothing
     * already there is dropped.
     */
    private void createReportListClientRules(ControlAp<?> ctlAp) {
        ReportListAp reportListAp = (ReportListAp) ctlAp;
        List<ClientRule> clientRules = new ArrayList(10);
        clientRules.add(createRowStyleClientRule("summarytype=1", "#FCF0C7", 100));
        clientRules.add(createRowStyleClientRule("summarytype=2", "#FEF6DB", 100));
        clientRules.add(createRowStyleClientRule("summarytype=3", "#FFF7DD", 100));
        clientRules.add(createCellStyleClientRule("summarytype=1"));
        clientRules.add(createCellStyleClientRule("summarytype=2"));
        clientRules.add(createCellStyleClientRule("summarytype=3"));
        for (ClientRule clientRule : reportListAp.getClientRules()) {
            clientRules.add(clientRule);
        }
        reportListAp.setClientRules(clientRules);
    }

    protected void buildRuntimeChildControls(Container ctl) {
        List<Control> items = ctl.getItems();
        for (ControlAp<?> ctlAp : getItems()) {
            if (ctlAp.isHidden()) {
                continue;
            }
            // The rules are attached before the list's runtime control is built on the next line,
            // so that control includes them.
            if (ctlAp instanceof ReportListAp) {
                createReportListClientRules(ctlAp);
            }
            items.add(ctlAp.buildRuntimeControl());
        }
    }

    @Override
    public void buildRuntimeMeta(List<RuntimeFormMeta> metas, String runtimeVersion) {
        super.buildRuntimeMeta(metas, runtimeVersion);
        buildReportFilter(metas);
    }

    /**
     * Takes the first item in formMetadata's items whose key is "reportfilterap". If there is
     * none, metas is left unchanged.
     */
    private void buildReportFilter(List<RuntimeFormMeta> metas) {
        List<ControlAp<?>> items = formMetadata.getItems();
        ControlAp<?> reportFilter = null;
        for (ControlAp<?> item : items) {
            if ("reportfilterap".equals(item.getKey())) {
                reportFilter = item;
                break;
            }
        }
        if (reportFilter != null) {
            Map<String, Object> listRunMeta = new HashMap(1);
            // The filter control map is turned into a JSON string and then stored as a value in a
            // map that is serialized again, so the meta data is JSON like
            // {"ReportFilterAp":"{...}"} with the inner JSON escaped.
            listRunMeta.put(ReportFilterAp.class.getSimpleName(), SerializationUtils.toJsonString(reportFilter.createControl()));
            RuntimeFormMeta meta = formMetadata.createRuntimeFormMeta();
            meta.setKey("ReportFilter");
            meta.setType(RuntimeMetaType.Form.getValue());
            meta.setData(SerializationUtils.toJsonString(listRunMeta));
            metas.add(meta);
        }
    }
}
