/*
 * Fans report events out, in list order, to the form's plugins held in the inherited plugIns list.
 * Most dispatchers delegate to invokeReportFormMethod, which calls a hook only on plugins that
 * implement IReportFormPlugin and pass the inherited isNotOverride check for that hook's name and
 * parameter types. A few dispatchers differ: filter-container init also reaches plugins wrapped in
 * a java.lang.reflect.Proxy through their host object, verification stops at the first veto,
 * export initialisation skips proxies, and the data count takes the last non-null answer. Every
 * plugin receives the same argument objects, so changes one plugin makes to a shared argument are
 * seen by the plugins after it.
 */
package kd.bos.report.plugin;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Consumer;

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
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.events.ColHeadFilterClickEvent;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.events.CreateFilterInfoEvent;
import kd.bos.report.events.FlexEvent;
import kd.bos.report.events.FormatShowFilterEvent;
import kd.bos.report.events.QueryEvent;
import kd.bos.report.events.ReportExportInitializeEvent;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.events.SummaryEvent;
import kd.bos.report.events.TreeReportListEvent;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.kingscript.host.HostObjectUtil;

@SdkPublic
public class ReportViewPluginProxy extends FormViewPluginProxy {

    /**
     * The && tests isNotOverride before instanceof, and the consumer's cast to IReportFormPlugin
     * runs only after both tests pass, so a plugin that fails either test is skipped silently.
     * Each caller passes the name and erased parameter types of the IReportFormPlugin method it
     * invokes, for example List.class for List<SortAndFilterEvent>.
     */
    private void invokeReportFormMethod(Consumer<IFormPlugin> consumer, String methodName, Class<?>... parameterTypes) {
        for (IFormPlugin pl : plugIns) {
            if (isNotOverride(pl.getClass(), methodName, parameterTypes) && pl instanceof IReportFormPlugin) {
                consumer.accept(pl);
            }
        }
    }

    /**
     * Plugins adjust the default query parameter in turn, so a later plugin sees values that an
     * earlier one set on the same ReportQueryParam.
     */
    public void fireInitDefaultQueryParam(ReportQueryParam queryParam) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).initDefaultQueryParam(queryParam),
                "initDefaultQueryParam",
                ReportQueryParam.class);
    }

    /**
     * This loop is written out because the target is the protected filterContainerInit of
     * AbstractReportFormPlugin, which IReportFormPlugin does not declare; sharing the package
     * makes the call legal. A plugin that fails the first test but is a java.lang.reflect.Proxy is
     * unwrapped with HostObjectUtil.getHostObject. If that host object extends
     * AbstractReportFormPlugin, it is called without the isNotOverride check.
     */
    public void fireFilterContainerInit(FilterContainerInitEvent contInitEvent, ReportQueryParam queryParam) {
        for (IFormPlugin plugin : plugIns) {
            if (isNotOverride(plugin.getClass(), "filterContainerInit", FilterContainerInitEvent.class, ReportQueryParam.class) && plugin instanceof AbstractReportFormPlugin) {
                ((AbstractReportFormPlugin) plugin).filterContainerInit(contInitEvent, queryParam);
            } else if (plugin instanceof Proxy) {
                Object reportFormPlugin = HostObjectUtil.getHostObject(plugin);
                if (reportFormPlugin instanceof AbstractReportFormPlugin) {
                    ((AbstractReportFormPlugin) reportFormPlugin).filterContainerInit(contInitEvent, queryParam);
                }
            }
        }
    }

    public void fireFilterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).filterContainerBeforeF7Select(args)
                , "filterContainerBeforeF7Select"
                , BeforeFilterF7SelectEvent.class);
    }

    public void fireFormatDisplayFilterField(FormatShowFilterEvent evt) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).formatDisplayFilterField(evt)
                , "formatDisplayFilterField"
                , FormatShowFilterEvent.class);
    }

    /**
     * Calls verifyQuery on every IReportFormPlugin without the isNotOverride filter. The first
     * false sets cancel on the event and breaks the loop, so later plugins are not asked. For
     * example, with plugins answering true, false, true, the third is never called and the event
     * is cancelled. If no plugin answers false, the event's cancel flag is left as it was.
     */
    public void fireVerifyQuery(QueryEvent evt) {
        for (IFormPlugin pl : plugIns) {
            if ((pl instanceof IReportFormPlugin) && ((IReportFormPlugin) pl).verifyQuery(evt.getQueryParam()) == false) {
                evt.setCancel(true);
                break;
            }
        }
    }

    public void fireBeforeQuery(ReportQueryParam queryParam) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).beforeQuery(queryParam)
                , "beforeQuery"
                , ReportQueryParam.class);
    }

    public void fireAfterQuery(ReportQueryParam queryParam) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).afterQuery(queryParam)
                , "afterQuery"
                , ReportQueryParam.class);
    }

    /**
     * ctrlId is handed to each plugin as its gridPK argument.
     */
    public void fireProcessRowData(String ctrlId, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).processRowData(ctrlId, rowData, queryParam)
                , "processRowData"
                , String.class, DynamicObjectCollection.class, ReportQueryParam.class);
    }

    public void firePackageData(PackageDataEvent packageDataEvent){
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).packageData(packageDataEvent)
                , "packageData"
                , PackageDataEvent.class);
    }

    /**
     * Wraps the arguments once, so all plugins share one CreateColumnEvent and see each other's
     * changes to it.
     */
    public void fireAfterCreateColumn(String ctrlId, List<AbstractReportColumn> columns, ReportQueryParam queryParam, Object otherParam) {
        CreateColumnEvent event = new CreateColumnEvent(ctrlId, columns, queryParam, otherParam);
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).afterCreateColumn(event)
                , "afterCreateColumn"
                , CreateColumnEvent.class);
    }

    /**
     * Uses the same isNotOverride-then-instanceof filter as invokeReportFormMethod, written as an
     * explicit loop.
     */
    public void fireResetColumns(List<AbstractReportColumn> columns) {
        for (IFormPlugin plugin : plugIns) {
            if (isNotOverride(plugin.getClass(), "resetColumns", List.class) && plugin instanceof IReportFormPlugin) {
                ((IReportFormPlugin) plugin).resetColumns(columns);
            }
        }
    }

    public void fireFilterContainerSearchClick(FilterContainerSearchClickArgs args) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).filterContainerSearchClick(args)
                , "filterContainerSearchClick"
                , FilterContainerSearchClickArgs.class);
    }

    public void fireSetOtherEntryFilter(FilterInfo filterInfo) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setOtherEntryFilter(filterInfo)
                , "setOtherEntryFilter"
                , FilterInfo.class);
    }

    /**
     * Dispatches setRowCellStyleEvent under a different public name, with the same filter as
     * invokeReportFormMethod.
     */
    public void setRowStyles(List<RowCellStyle> rowCellStyles) {
        for (IFormPlugin plugin : plugIns) {
            if (isNotOverride(plugin.getClass(), "setRowCellStyleEvent", List.class) && plugin instanceof IReportFormPlugin) {
                ((IReportFormPlugin) plugin).setRowCellStyleEvent(rowCellStyles);
            }
        }
    }

    public void fireLoadOtherEntryFilter(DynamicObject scheme) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).loadOtherEntryFilter(scheme)
                , "loadOtherEntryFilter"
                , DynamicObject.class);
    }

    /**
     * All plugins work on the same exportData collection and column list in plugin order, so a
     * later plugin sees rows already altered by an earlier one.
     */
    public void firePreProcessExportData(List<AbstractReportColumn> exportColumns, DynamicObjectCollection exportData, NumberFormatProvider numberFormatProvider) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).preProcessExportData(exportColumns, exportData, numberFormatProvider)
                , "preProcessExportData"
                , List.class, DynamicObjectCollection.class, NumberFormatProvider.class);
    }

    public void fireAfterSetModelValue(DynamicObject modelValue) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).afterSetModelValue(modelValue)
                , "afterSetModelValue"
                , DynamicObject.class);
    }

    public void setTreeReportList(TreeReportListEvent event) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setTreeReportList(event)
                , "setTreeReportList"
                , TreeReportListEvent.class);
    }

    public void setFlexProperty(FlexEvent event){
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setFlexProperty(event)
                , "setFlexProperty"
                , FlexEvent.class);
    }

    public void fireBeforeCreateFilterInfo(CreateFilterInfoEvent event) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).beforeCreateFilterInfo(event)
                , "beforeCreateFilterInfo"
                , CreateFilterInfoEvent.class);
    }

    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setSortAndFilter(allColumns)
                , "setSortAndFilter"
                , List.class);
    }

    /**
     * Every plugin receives the same items list, so edits accumulate in plugin order.
     */
    public void getComboItems(String fieldKey, List<ValueMapItem> items) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).getComboItems(fieldKey, items)
                , "getComboItems"
                , String.class, List.class);
    }

    public void setFloatButtomData(List<SummaryEvent> summaryEvents) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setFloatButtomData(summaryEvents)
                , "setFloatButtomData"
                , List.class);
    }

    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setCellStyleRules(cellStyleRules)
                , "setCellStyleRules"
                , List.class);
    }

    public void setExcelName(List<String> list) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setExcelName(list)
                , "setExcelName"
                , List.class);
    }

    public void setMergeColums(List<String> columns) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).setMergeColums(columns)
                , "setMergeColums"
                , List.class);
    }

    /**
     * 触发导出初始化事件，代理插件(Proxy)不参与
     *
     * @param event 导出初始化事件
     */
    public void fireExportInitialize(ReportExportInitializeEvent event) {
        invokeReportFormMethod(plugin -> {
                    // A Proxy-wrapped plugin that passes the filter is still skipped here, unlike
                    // in fireFilterContainerInit, which unwraps proxies.
                    if (!(plugin instanceof Proxy)) {
                        ((IReportFormPlugin) plugin).exportInitialize(event);
                    }
                }
                , "exportInitialize"
                , ReportExportInitializeEvent.class);
    }

    public void fireColHeadFilterClick(ColHeadFilterClickEvent event) {
        invokeReportFormMethod(plugin -> ((IReportFormPlugin) plugin).colHeadFilterClick(event)
                , "colHeadFilterClick"
                , ColHeadFilterClickEvent.class
        );
    }

    /**
     * Asks every IReportFormPlugin, with no isNotOverride filter, and keeps the last non-null
     * answer. Answers of 10, null, 25 give 25, and answers of null, 7, null give 7. All-null
     * answers, or no report plugins at all, give null. Every plugin is called even after a value
     * has been found.
     */
    public Integer resetDataCount() {
        Integer realDataCount = null;
        for (IFormPlugin pl : plugIns) {
            if (pl instanceof IReportFormPlugin) {
                Integer count = ((IReportFormPlugin) pl).resetDataCount();
                if (count != null) {
                    realDataCount = count;
                }
            }
        }
        return realDataCount;
    }
}
