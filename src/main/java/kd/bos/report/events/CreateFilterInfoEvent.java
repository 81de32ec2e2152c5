package kd.bos.report.events;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.report.processor.IReportColumnProcessor;
import kd.sdk.annotation.SdkPublic;

/**
 * Fired before the table-head filter info of one column is built. A plugin that cancels the event
 * and fills {@link #getFilterInfo()} replaces the default filter info.
 */
@SdkPublic
public class CreateFilterInfoEvent {
    private final IReportColumnProcessor processor;
    private final IFormView view;
    private final String fieldKey;
    private final Map<String, Object> filterInfo = new HashMap<>(8);
    private boolean cancel = false;

    public CreateFilterInfoEvent(IReportColumnProcessor processor, IFormView view, String fieldKey) {
        this.processor = processor;
        this.view = view;
        this.fieldKey = fieldKey;
    }

    /**
     * The processor of the column; a plugin may call its createFilterInfo() to start from the
     * default filter info.
     */
    public IReportColumnProcessor getProcessor() {
        return processor;
    }

    public IFormView getView() {
        return view;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    /**
     * Never null; the map is mutable and is read after the plugins ran.
     */
    public Map<String, Object> getFilterInfo() {
        return filterInfo;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
