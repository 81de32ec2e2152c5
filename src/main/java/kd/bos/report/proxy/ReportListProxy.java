/*
 * Prepares the column tree of a report list control and answers its lookups for user formats, grid
 * settings and query info. getColumnList takes the model's columns and applies the current user's
 * saved hide flags and widths. It then lets a ReportViewPluginProxy adjust them, collapses groups
 * left with a single shown column, records each collapse in a merge map, and finally hides
 * product-blacklisted fields. Every step walks nested ReportColumnGroup trees recursively and
 * changes the same column objects in place, so each step sees what the earlier ones did.
 */
package kd.bos.report.proxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.entity.format.TimeFormatObject;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.SingleOrgContextHelper;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.inte.api.IInteService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.product.ProductSettingService;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.service.ServiceFactory;
import kd.bos.userconfig.GridConfigDAO;

public class ReportListProxy {

    protected final static Log log = LogFactory.getLog(ReportListProxy.class);
    
    /**
     * Report list control whose view, model, entry key and merge map this proxy reads and writes.
     */
    private ReportList reportList;

    public ReportListProxy(ReportList reportList) {
        this.reportList = reportList;
    }

    public List<AbstractReportColumn> getColumnList(IReportListModel reportModel) {

        // Per-user setting key, for example entity "rpt_sales" and list key "reportlistap" give
        // "rpt_sales_reportlistap_reportcolumnsmap".
        String key = reportList.getView().getEntityId() + "_" + reportList.getKey() + "_reportcolumnsmap";
        String columnsSetting = reportList.getModel().getCurrUserSetting(key);
        String json = reportList.getModel()
                .getCurrUserSetting(reportList.getView().getFormShowParameter().getSettingKey());

        List<AbstractReportColumn> columns = reportModel.getColumns();

        // 显示列
        if (columnsSetting != null) {
            // The setting holds a Base64-serialized map from field key to hide flag. A column with
            // no entry keeps its own hide flag.
            Map<String, Boolean> map = (Map<String, Boolean>) SerializationUtils.deSerializeFromBase64(columnsSetting);
            for (AbstractReportColumn column : columns) {
                if (column instanceof ReportColumn) {
                    ReportColumn c = (ReportColumn) column;
                    if (map.get(c.getFieldKey()) != null) {
                        c.setHide(map.get(c.getFieldKey()));
                    }
                } else if (column instanceof ReportColumnGroup) {
                    ReportColumnGroup reportColumnGroup = (ReportColumnGroup) column;
                    List<AbstractReportColumn> childrenList = reportColumnGroup.getChildren();
                    for (AbstractReportColumn reportColumn : childrenList) {
                        if (reportColumn instanceof ReportColumn) {
                            ReportColumn c = (ReportColumn) reportColumn;
                            if (map.get(c.getFieldKey()) != null) {
                                c.setHide(map.get(c.getFieldKey()));
                            }
                        } else if (reportColumn instanceof ReportColumnGroup) {
                            doMulGroup(reportColumn, map);
                        }
                    }
                }
            }
        }

        // 设置栏目列宽
        if (json != null) {
            for (AbstractReportColumn column : columns) {
                resovleColumn(column, json);
            }
        }

        FormViewPluginProxy pluginProxy = reportList.getView()
                .getService(FormViewPluginProxy.class);
        // Plugins see the columns after the user's hide flags and widths are applied, but before
        // groups are merged and the blacklist is applied.
        if (pluginProxy instanceof ReportViewPluginProxy) {
            ((ReportViewPluginProxy) pluginProxy).fireAfterCreateColumn(reportList.getKey(), columns,
                    reportModel.getReportQueryParam(),
                    reportModel.getOtherQueryParam());
        }

        // 栏目合并
        Map<String, String> map = new HashMap<String, String>();
        // A new empty map is installed before merging, and mergeColumn reads it back from the list
        // and fills it, so the map only holds entries from this build.
        reportList.setMergeMap(map);
        mergeColumn(columns);

        SingleOrgContextHelper.createReportSingleOrgContext(columns);

        // Runs after merging, so a blacklisted column still counted as shown when groups were
        // collapsed.
        filterBlackList(this.reportList.getView().getEntityId(), columns);

        return columns;
    }

    /**
     * Applies the hide-flag map to every column below a group at any depth, using the same rules
     * as the inline loop in getColumnList.
     */
    private void doMulGroup(AbstractReportColumn column, Map<String, Boolean> map) {
        ReportColumnGroup reportColumnGroup = (ReportColumnGroup) column;
        List<AbstractReportColumn> childrenList = reportColumnGroup.getChildren();
        for (AbstractReportColumn reportColumn : childrenList) {
            if (reportColumn instanceof ReportColumn) {
                ReportColumn c = (ReportColumn) reportColumn;
                if (map.get(c.getFieldKey()) != null) {
                    c.setHide(map.get(c.getFieldKey()));
                }
            } else if (reportColumn instanceof ReportColumnGroup) {
                doMulGroup(reportColumn, map);
            }
        }
    }

    /**
     * 报表栏目
     * 
     * @param isOnlyVisible
     *            true: 仅可见栏目;false 全部栏目（含隐藏）;
     */
    public List<ReportColumn> getReportColumnList(List<AbstractReportColumn> reportColumns, boolean isOnlyVisible) {
        // Filled depth-first, so leaf columns keep their on-screen left-to-right order. Group
        // nodes themselves are never added.
        ArrayList<ReportColumn> cols = new ArrayList<ReportColumn>();
        setReportColumns(reportColumns, cols, isOnlyVisible);
        return cols;
    }

    public FormatObject getFormat() {
        IInteService inteService = ServiceFactory.getService(IInteService.class);
        // The user id in the request context is parsed as a long. A non-numeric id would throw
        // NumberFormatException.
        Map<String, Object> userFormat = inteService.getUserFormat(Long.parseLong(RequestContext.get().getUserId()));
        FormatObject result = new FormatObject();
        Map<String, Object> numberFormat = (Map<String, Object>) userFormat.get("numberFormat");
        Map<String, Object> timeFormat = (Map<String, Object>) userFormat.get("timeFormat");
        Map<String, Object> currencyFormat = (Map<String, Object>) userFormat.get("currencyFormat");
        // Each of the three formats is turned into its typed object by a JSON round-trip, and only
        // when its map has entries. Otherwise the FormatObject keeps its default for that part.
        if (!numberFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(numberFormat);
            result.setNumberFormat(SerializationUtils.fromJsonString(fmt, NumberFormatObject.class));
        }
        if (!timeFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(timeFormat);
            result.setTimeFormat(SerializationUtils.fromJsonString(fmt, TimeFormatObject.class));
        }
        if (!currencyFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(currencyFormat);
            result.setCurrencyFormat(SerializationUtils.fromJsonString(fmt, CurrencyFormatObject.class));
        }
        // Unlike the other formats, the date format is always set, from the string form of the
        // "dateFormat" entry.
        result.setDateFormat(new DateFormatObject(userFormat.get("dateFormat").toString()));
        return result;
    }

    public List<GridConfigurationRow> getUserGridConfigRows() {
        GridConfigDAO gridConfigDAO = new GridConfigDAO();
        String formId = this.reportList.getView().getFormShowParameter().getFormId();
        // If loading fails, the error is logged and this empty list is returned, so callers never
        // get null from the catch path.
        List<GridConfigurationRow> gridConfig = new ArrayList<GridConfigurationRow>(10);
        try {
            gridConfig = gridConfigDAO.getGridConfig(formId, this.reportList.getEntryKey());
        } catch (Exception e) {
            log.error(e);
        }

        return gridConfig;
    }

    public void saveGridConfig(List<GridConfigurationRow> configurationRowList) {
        GridConfigDAO gridConfigDAO = new GridConfigDAO();
        String formId = this.reportList.getView().getFormShowParameter().getFormId();
        try {
            // A failed save is only logged as a warning and not rethrown, so the caller cannot
            // tell whether the configuration was stored.
            gridConfigDAO.saveGridConfig(formId, this.reportList.getEntryKey(), configurationRowList);
        } catch (Exception e) {
            log.warn(e);
        }
    }

    public ReportBatchQueryInfo getByBatchInfo() {
        AbstractReportListModel listModel = this.reportList.getAbstractReportModel();
        return listModel.getReportQueryParam().byBatchInfo();
    }

    /**
     * 首次调用时通过反射获取并缓存 ReportPropUtil.createReportType 方法
     */
    public Method getReportPropUtil_createReportType() {
        // The looked-up Method is cached in a static field of ReportList. Later calls from any
        // instance reuse it without reflection.
        if (ReportList.reportPropUtil_createReportType == null) {
            try {
                // Looked up by class name and by the exact parameter types (DynamicObjectType,
                // List). Any lookup failure is logged and rethrown as a system-error KDException.
                ReportList.reportPropUtil_createReportType = Class.forName("kd.bos.mvc.report.ReportPropUtil")
                        .getMethod("createReportType", DynamicObjectType.class, List.class);
            } catch (Exception e) {
                ReportListProxy.log.error(e);
                throw new KDException(e, BosErrorCode.systemError, e.getMessage());
            }
        }

        return ReportList.reportPropUtil_createReportType;
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return reportList.getRowClickListeners();
    }

    private void setReportColumns(List<AbstractReportColumn> acols, List<ReportColumn> cols, boolean isOnlyVisible) {
        for (AbstractReportColumn acol : acols) {
            if (acol instanceof ReportColumn) {
                // With isOnlyVisible, hidden leaves are dropped, but the children of a group are
                // still walked whatever their state.
                if (isOnlyVisible && ((ReportColumn) acol).isHide()) {
                    continue;
                }
                cols.add((ReportColumn) acol);
            } else if (acol instanceof ReportColumnGroup) {
                setReportColumns(((ReportColumnGroup) acol).getChildren(), cols, isOnlyVisible);
            }
        }
    }

    /**
     * Sets a leaf column's width from the path reportlistap.cw.<fieldKey> in the settings JSON and
     * recurses into groups. For example {"reportlistap":{"cw":{"amount":120}}} gives column
     * "amount" the width "120". A decimal or string value is skipped.
     */
    private void resovleColumn(AbstractReportColumn column, String json) {

        // The JSON is parsed again on every call, including each recursive call for group
        // children.
        JSONObject settings = JSON.parseObject(json);

        if (column instanceof ReportColumn) {
            ReportColumn c = (ReportColumn) column;
            if (settings == null) {
                return;
            }
            if (settings.getJSONObject("reportlistap") != null) {
                JSONObject colObject = settings.getJSONObject("reportlistap").getJSONObject("cw");
                if (colObject != null && colObject.get(c.getFieldKey()) != null
                        && colObject.get(c.getFieldKey()) instanceof Integer) {
                    int widthObj = (int) colObject.get(c.getFieldKey());
                    c.setWidth(new LocaleString("" + widthObj));
                }
            }
        } else if (column instanceof ReportColumnGroup) {
            ReportColumnGroup g = (ReportColumnGroup) column;
            for (AbstractReportColumn r : g.getChildren()) {
                resovleColumn(r, json);
            }
        }
    }

    /**
     * 合并栏目
     */
    private void mergeColumn(List<AbstractReportColumn> columns) {
        // Collapses every group that isOnlyOneVisibleColumn accepts into its own children, working
        // bottom-up. Then it stores the map of child key to group key on the list and, as JSON,
        // under "report_mergemap" in the page cache.
        Map<String, String> mergeMap = reportList.getMergeMap();
        for (int i = 0; i < columns.size(); i++) {
            AbstractReportColumn column = columns.get(i);
            if (column instanceof ReportColumnGroup) {
                List<AbstractReportColumn> cols = ((ReportColumnGroup) column).getChildren();
                // Inner groups are merged first, so the check below sees the already collapsed
                // children.
                mergeColumn(cols);
                if (isOnlyOneVisibleColumn(cols)) {
                    columns.remove(i);

                    for (AbstractReportColumn col : cols) {
                        if (isVisible(col)) {
                            // The child that stays shown takes the group's caption and is recorded
                            // under the group's field key. Hidden children are moved up as they
                            // are, with no entry.
                            col.setCaption(column.getCaption());
                            if (col instanceof ReportColumn) {
                                mergeMap.put(((ReportColumn) col).getFieldKey(),
                                        ((ReportColumnGroup) column).getFieldKey());
                            } else if (col instanceof ReportColumnGroup) {
                                mergeMap.put(((ReportColumnGroup) col).getFieldKey(),
                                        ((ReportColumnGroup) column).getFieldKey());
                            }
                        }
                    }

                    // The children take the group's slot in the same order. The loop then moves
                    // past the first child only, or revisits the slot when the group was empty,
                    // and the children were already merged by the call above.
                    columns.addAll(i, cols);
                    if (cols.isEmpty()) {
                        i--;
                    }
                }
            }
        }

        reportList.setMergeMap(mergeMap);

        reportList.getView().getPageCache().put("report_mergemap",
                SerializationUtils.toJsonString(mergeMap));
    }

    /**
     * Returns true when no child is shown, or when exactly one is shown and that child has
     * isHideSingleColumnRow set. For example, shown A plus hidden B, with
     * A.isHideSingleColumnRow() true, gives true. With it false, the result is false.
     */
    private boolean isOnlyOneVisibleColumn(List<AbstractReportColumn> columns) {
        List<AbstractReportColumn> cols = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            AbstractReportColumn column = columns.get(i);
            if (isVisible(column)) {
                cols.add(column);
                // Stops at the second shown child, since the answer is already false.
                if (cols.size() > 1) {
                    return false;
                }
            }
        }

        if (cols.size() == 1 && cols.get(0) != null && !cols.get(0).isHideSingleColumnRow()) {
            return false;
        }

        return true;
    }

    /**
     * 过滤黑名单
     */
    private void filterBlackList(String entityId, List<AbstractReportColumn> columns) {
        // A blank entity id or a null column list means there is nothing to filter.
        if (StringUtils.isBlank(entityId) || columns == null) {
            return;
        }
        ProductSettingService service = ServiceFactory.getService(ProductSettingService.class);

        // The returned list holds the field keys that must not be shown for this entity. A null or
        // empty list leaves every column as it is.
        List<String> ctrls = service.getFormDisVistCtl(entityId);
        if (ctrls == null || ctrls.isEmpty()) {
            return;
        }
        setBlackListColumn(ctrls, columns);
    }

    /**
     * Hides every leaf at any depth whose field key is in the list. Groups are not hidden
     * themselves, but they stop counting as shown once all their leaves are hidden.
     */
    private void setBlackListColumn(List<String> ctrls, List<AbstractReportColumn> columns) {
        for (AbstractReportColumn c : columns) {
            if (c instanceof ReportColumn) {
                if (ctrls.contains(((ReportColumn) c).getFieldKey())) {
                    ((ReportColumn) c).setHide(true);
                }
            } else if (c instanceof ReportColumnGroup) {
                List<AbstractReportColumn> children = ((ReportColumnGroup) c).getChildren();
                setBlackListColumn(ctrls, children);
            }
        }
    }

    /**
     * A leaf is shown when it is not hidden. A group is shown when any descendant leaf is shown.
     * An empty group, or any other column type, counts as not shown.
     */
    private boolean isVisible(AbstractReportColumn column) {
        if (column instanceof ReportColumn && !((ReportColumn) column).isHide()) {
            return true;
        } else if (column instanceof ReportColumnGroup) {
            List<AbstractReportColumn> columns = ((ReportColumnGroup) column).getChildren();
            for (int i = 0; i < columns.size(); i++) {
                if (isVisible(columns.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
