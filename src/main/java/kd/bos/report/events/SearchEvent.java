package kd.bos.report.events;

import java.util.EventObject;

import kd.bos.entity.report.ReportQueryParam;
import kd.sdk.annotation.SdkPublic;

/**
 * Fired by the report filter panel when the user searches. The source is the filter control.
 */
@SdkPublic
public class SearchEvent extends EventObject {
    private static final long serialVersionUID = -2630416458712348516L;

    private transient ReportQueryParam repotParam;

    public SearchEvent(Object source) {
        super(source);
    }

    public ReportQueryParam getRepotParam() {
        return repotParam;
    }

    public void setRepotParam(ReportQueryParam repotParam) {
        this.repotParam = repotParam;
    }
}
