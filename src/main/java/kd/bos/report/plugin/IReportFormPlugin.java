/*
 * Contract of the hooks a report form calls on its plugins, dispatched by ReportViewPluginProxy to
 * each plugin in list order. Through ReportExportListener it also carries exportInitialize. Every
 * implementer must write the methods without a body, which is why AbstractReportFormPlugin stubs
 * them all. The default methods let implementers skip the data count, column-header filter, query
 * verification, column reset and row style hooks.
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
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.ColHeadFilterClickEvent;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.events.CreateFilterInfoEvent;
import kd.bos.report.events.FlexEvent;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.events.SummaryEvent;
import kd.bos.report.events.TreeReportListEvent;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public interface IReportFormPlugin extends ReportExportListener {

    void initDefaultQueryParam(ReportQueryParam queryParam);

    void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args);

    void formatDisplayFilterField(FormatShowFilterEvent evt);

    void beforeQuery(ReportQueryParam queryParam);

    void afterQuery(ReportQueryParam queryParam);

    void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam);

    void packageData(PackageDataEvent packageDataEvent);

    void afterCreateColumn(CreateColumnEvent event);

    void filterContainerSearchClick(FilterContainerSearchClickArgs args);

    void setOtherEntryFilter(FilterInfo filterInfo);

    void loadOtherEntryFilter(DynamicObject scheme);

    void preProcessExportData(List<AbstractReportColumn> exportColumns, DynamicObjectCollection data, NumberFormatProvider numberFormatProvider);

    void afterSetModelValue(DynamicObject scheme);

    void setTreeReportList(TreeReportListEvent event);

    void setFlexProperty(FlexEvent event);

    void beforeCreateFilterInfo(CreateFilterInfoEvent event);

    void setSortAndFilter(List<SortAndFilterEvent> allColumns);

    /**
     * The proxy passes the same items list to each plugin in turn, so entries added by one plugin
     * are visible to the next.
     */
    void getComboItems(String fieldKey, List<ValueMapItem> items);

    void setFloatButtomData(List<SummaryEvent> summaryEvents);

    void setCellStyleRules(List<CellStyleRule> cellStyleRules);

    void setExcelName(List<String> list);

    void setMergeColums(List<String> columns);

    /**
     * Null means no change. In ReportViewPluginProxy.resetDataCount a non-null value from a later
     * plugin replaces one from an earlier plugin.
     */
    default Integer resetDataCount() {
        return null;
    };

    default void colHeadFilterClick(ColHeadFilterClickEvent event) {

    }

    /**
     * Any plugin returning false cancels the query event and stops fireVerifyQuery from asking the
     * remaining plugins.
     */
    default boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    /**
     * Dispatched by fireResetColumns with the same isNotOverride-then-instanceof filter that
     * invokeReportFormMethod uses.
     */
    default void resetColumns(List<AbstractReportColumn> abstractReportColumns) {
    }

    default void setRowCellStyleEvent(List<RowCellStyle> rowCellStyles) {
    }
}
