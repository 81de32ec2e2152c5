package kd.bos.report;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;

/**
 * The runtime form control of a report page.
 */
public class ReportForm extends Container {

    /**
     * Whether the report query runs asynchronously; fixed when the form is built.
     */
    private boolean asynQuery = false;

    @SimplePropertyAttribute(name = "AsynQuery")
    public boolean isAsynQuery() {
        return asynQuery;
    }

    public void setAsynQuery(boolean asynQuery) {
        this.asynQuery = asynQuery;
    }

    @Override
    public Map<String, Object> createClientConfig() {
        Map<String, Object> config = super.createClientConfig();
        config.put("asynQuery", asynQuery);
        return config;
    }
}
