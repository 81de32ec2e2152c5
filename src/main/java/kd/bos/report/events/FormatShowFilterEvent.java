package kd.bos.report.events;

import kd.bos.entity.report.FilterInfo;
import kd.sdk.annotation.SdkPublic;

/**
 * Lets a plugin rewrite the search-condition text shown above the report.
 */
@SdkPublic
public class FormatShowFilterEvent {
    private final String key;
    private final FilterInfo filter;
    private String formatedFilterString;

    public FormatShowFilterEvent(String key, FilterInfo filter, String formatedFilterString) {
        this.key = key;
        this.filter = filter;
        this.formatedFilterString = formatedFilterString;
    }

    public String getKey() {
        return key;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    /**
     * Defaults to the text built by the filter panel.
     */
    public String getFormatedFilterString() {
        return formatedFilterString;
    }

    public void setFormatedFilterString(String formatedFilterString) {
        this.formatedFilterString = formatedFilterString;
    }
}
