// Stand-in for the platform's interface IReportCache.
package kd.bos.entity.report;

/** The report cache: per page the query parameter, per page and grid the task and its result. */
public interface IReportCache {

    ReportQueryParam getReportQueryParam(String pageId);

    void setReportQueryParam(String pageId, ReportQueryParam queryParam);

    ReportTaskParam getReportTaskParam(String pageId, String ctrlId);

    void setReportTaskParam(String pageId, String ctrlId, ReportTaskParam taskParam);

    ReportTaskResult getReportTaskResult(String pageId, String ctrlId);

    void setReportTaskResult(String pageId, String ctrlId, ReportTaskResult taskResult);

    ReportResultLimit getReportResultLimit(String pageId, String ctrlId);

    void setReportResultLimit(String pageId, String ctrlId, ReportResultLimit limit);

    /** Whether the page's query loads its rows in batches. */
    boolean isLargeData(String pageId);

    /** The selected object the task was run with. */
    Object getOtherQueryParam(ReportTaskParam taskParam, String pageId);

    void setProgress(String pageId, int progress);

    void setException(String pageId, ReportException exception);
}
