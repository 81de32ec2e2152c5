package kd.bos.report.events;

import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.sdk.annotation.SdkPublic;

/**
 * Fired after the report columns were created. The column list is the live list, so plugins may
 * add, remove or change columns in place.
 */
@SdkPublic
public class CreateColumnEvent {
    private final String ctrlId;
    private final List<AbstractReportColumn> columns;
    private final ReportQueryParam queryParam;
    private final Object otherParam;

    public CreateColumnEvent(String ctrlId, List<AbstractReportColumn> columns, ReportQueryParam queryParam,
            Object otherParam) {
        this.ctrlId = ctrlId;
        this.columns = columns;
        this.queryParam = queryParam;
        this.otherParam = otherParam;
    }

    public String getCtrlId() {
        return ctrlId;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public Object getOtherParam() {
        return otherParam;
    }
}
