package kd.bos.report;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;

/**
 * Show parameter of a report form. A caller may pass a ready query parameter (for example a
 * linked query), in which case the report does not search again on load.
 */
public class ReportShowParameter extends FormShowParameter {

    private static final long serialVersionUID = -4356204316727396413L;

    private ReportQueryParam queryParam;

    private boolean linkQuery = false;

    public ReportQueryParam getReportQueryParam() {
        return queryParam;
    }

    public void setReportQueryParam(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    /**
     * @return true when the report is opened by a linked query from another form
     */
    public boolean isLinkQuery() {
        return linkQuery;
    }

    public void setLinkQuery(boolean linkQuery) {
        this.linkQuery = linkQuery;
    }
}
