// Stand-in for the platform's class BeforeFilterF7SelectEvent.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * Raised before a filter field opens its F7 picker; listeners may change the filters, the form, the parameters or cancel.
 */
public class BeforeFilterF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private String refEntityId;
    private String refPropKey;
    private String formId;
    private String billFormId;
    private long useOrgId;
    private Object[] selectedIds = new Object[0];
    private List<QFilter> qfilters = new ArrayList<>();
    private List<QFilter> customQFilters = new ArrayList<>();
    private Map<String, Object> customParams = new HashMap<>();
    private boolean cancel;

    public BeforeFilterF7SelectEvent(Object source, String fieldName, String refEntityId, String refPropKey) {
        super(source);
        this.fieldName = fieldName;
        this.refEntityId = refEntityId;
        this.refPropKey = refPropKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** The entity the picker lists. */
    public String getRefEntityId() {
        return refEntityId;
    }

    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }

    public String getRefPropKey() {
        return refPropKey;
    }

    /** The list form to open instead of the default one, or null. */
    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** The bill form to list instead of the referenced one, or null. */
    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public long getUseOrgId() {
        return useOrgId;
    }

    public void setUseOrgId(long useOrgId) {
        this.useOrgId = useOrgId;
    }

    public Object[] getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Object[] selectedIds) {
        this.selectedIds = selectedIds == null ? new Object[0] : selectedIds;
    }

    /** The filters the picker starts from. */
    public List<QFilter> getQfilters() {
        return qfilters;
    }

    public void setQfilters(List<QFilter> qfilters) {
        this.qfilters = qfilters == null ? new ArrayList<>() : qfilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    /** A new list of the starting and the custom filters. */
    public List<QFilter> getMergeQFilters() {
        List<QFilter> merged = new ArrayList<>(qfilters);
        merged.addAll(customQFilters);
        return merged;
    }

    /** Custom parameters handed to the picker form. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
