package kd.bos.report;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

/**
 * The view of a report form.
 */
public interface IReportView extends IFormView {

    /**
     * @return true when the report queries asynchronously
     */
    boolean isAsynQuery();

    /**
     * @return the query parameter of the current report query
     */
    ReportQueryParam getQueryParam();

    /**
     * @return the operation being run on the report (such as an export), or null
     */
    FormOperate getFormOperate();

    /**
     * Reports the progress of a long task (an export) to the client.
     *
     * @param progress the number of rows done
     */
    void setProgress(int progress);
}
