/*
 * Adapter base for report form plugins that gives every IReportFormPlugin hook an empty body, so a
 * subclass overrides only the hooks it needs and inherits ordinary form behaviour from
 * AbstractFormPlugin. ReportViewPluginProxy calls these hooks, and the only results it reads back
 * are from verifyQuery and resetDataCount. Here verifyQuery returns true, which lets a query
 * proceed, and resetDataCount returns null, which leaves the count chosen by other plugins.
 * getView narrows the inherited view to IReportView so that subclasses can reach report-only
 * members such as the query parameter.
 */
package kd.bos.report.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.RowCellStyle;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.IReportView;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.ColHeadFilterClickEvent;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.events.CreateFilterInfoEvent;
import kd.bos.report.events.FlexEvent;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.events.ReportExportInitializeEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.events.SummaryEvent;
import kd.bos.report.events.TreeReportListEvent;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPlugin;

@SdkPlugin(name = "报表-运行时视图层-插件抽象基类")
public class AbstractReportFormPlugin extends AbstractFormPlugin implements IReportFormPlugin {

    /**
     * No copy is kept here; each call goes back to the view through getView, so it fails in the
     * same way getView does.
     */
    protected ReportQueryParam getQueryParam() {
        return this.getView().getQueryParam();
    }

    /**
     * Narrowing cast that throws ClassCastException if this plugin is attached to a view that is
     * not an IReportView.
     */
    public IReportView getView() {
        return (IReportView)super.getView();
    }


    /**
     * This hook is protected and not declared in IReportFormPlugin. ReportViewPluginProxy, in the
     * same package, reaches it by casting to this class, including for plugins it unwraps from a
     * java.lang.reflect.Proxy.
     */
    @SdkInternal
    protected void filterContainerInit(FilterContainerInitEvent contInitEvent, ReportQueryParam queryParam) {
    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
    }

    public void initDefaultQueryParam(ReportQueryParam queryParam) {
    }

    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
    }

    public void packageData(PackageDataEvent packageDataEvent) {
    }

    public void formatDisplayFilterField(FormatShowFilterEvent evt) {

    }

    /**
     * Returning true lets the query run; fireVerifyQuery cancels as soon as any plugin returns
     * false.
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {

    }

    @Override
    public void afterQuery(ReportQueryParam queryParam) {

    }

    @Override
    public void afterCreateColumn(CreateColumnEvent event) {
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
    }

    @Override
    public void setOtherEntryFilter(FilterInfo filterInfo) {

    }

    @Override
    public void loadOtherEntryFilter(DynamicObject scheme) {

    }

    @Override
    public void preProcessExportData(List<AbstractReportColumn> exportColumns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider) {
    }

    @Override
    public void afterSetModelValue(DynamicObject scheme) {

    }

    @Override
    public void setTreeReportList(TreeReportListEvent event) {

    }

    @Override
    public void setFlexProperty(FlexEvent event) {

    }

    @Override
    public void beforeCreateFilterInfo(CreateFilterInfoEvent event) {

    }

    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {

    }

    @Override
    public void getComboItems(String fieldKey, List<ValueMapItem> items) {

    }

    @Override
    public void setFloatButtomData(List<SummaryEvent> summaryEvents) {

    }

    @Override
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {

    }

    @Override
    public void setExcelName(List<String> list) {

    }

    @Override
    public void setMergeColums(List<String> columns) {

    }

    @Override
    public void resetColumns(List<AbstractReportColumn> columns) {
    }

    @Override
    public void setRowCellStyleEvent(List<RowCellStyle> rowCellStyles) {
    }


    /**
     * Null means no override. ReportViewPluginProxy.resetDataCount skips null results, so this
     * base never replaces a count given by another plugin.
     */
    @Override
    public Integer resetDataCount() {
        return null;
    }


    @Override
    public void exportInitialize(ReportExportInitializeEvent event) {

    }

    @Override
    public void colHeadFilterClick(ColHeadFilterClickEvent event) {

    }
}
