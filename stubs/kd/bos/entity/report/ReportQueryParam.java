// Stand-in for the platform's class ReportQueryParam.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.report.queryds.ReportFilterFieldConfig;

/** The parameter of one report query: filter, custom values, sort and batch options. */
public class ReportQueryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private FilterInfo filter = new FilterInfo();
    private Map<String, Object> customParam = new HashMap<>();
    private String sortInfo;
    private String sortSource;
    private boolean treeReportList;
    private ReportBatchQueryInfo byBatchInfo = new ReportBatchQueryInfo();
    private ReportFilterFieldConfig reportFilterFieldConfig;

    /** Never null. */
    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter == null ? new FilterInfo() : filter;
    }

    /** A mutable map. */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public String getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }

    public String getSortSource() {
        return sortSource;
    }

    public void setSortSource(String sortSource) {
        this.sortSource = sortSource;
    }

    public boolean isTreeReportList() {
        return treeReportList;
    }

    public void setTreeReportList(boolean treeReportList) {
        this.treeReportList = treeReportList;
    }

    public ReportBatchQueryInfo byBatchInfo() {
        return byBatchInfo;
    }

    public ReportFilterFieldConfig getReportFilterFieldConfig() {
        return reportFilterFieldConfig;
    }

    public void setReportFilterFieldConfig(ReportFilterFieldConfig reportFilterFieldConfig) {
        this.reportFilterFieldConfig = reportFilterFieldConfig;
    }
}
