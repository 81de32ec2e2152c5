package kd.bos.report.events;

import kd.sdk.annotation.SdkPublic;

/**
 * One total of a summed report column. The plugin may replace the formatted value shown in the
 * floating bottom row.
 */
@SdkPublic
public class SummaryEvent {
    private String columnName;
    private Object srcSummaryValue;
    private Object formatSummaryValue;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The unformatted total, null when the model gave none.
     */
    public Object getSrcSummaryValue() {
        return srcSummaryValue;
    }

    public void setSrcSummaryValue(Object srcSummaryValue) {
        this.srcSummaryValue = srcSummaryValue;
    }

    public Object getFormatSummaryValue() {
        return formatSummaryValue;
    }

    public void setFormatSummaryValue(Object formatSummaryValue) {
        this.formatSummaryValue = formatSummaryValue;
    }
}
