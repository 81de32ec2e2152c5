// Stand-in for the platform's class RefBillField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.RefBillProp;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * A field referencing a row of another bill: the bill entity, its status field and whether only
 * audited bills are offered, and a filter on the bills it offers.
 */
public class RefBillField extends Field<RefBillProp> {

    private String billEntityId;
    private String billStatus;
    private boolean showOnlyAudited;
    private FilterCondition filter;

    @SimplePropertyAttribute
    public String getBillEntityId() {
        return billEntityId;
    }

    public void setBillEntityId(String billEntityId) {
        this.billEntityId = billEntityId;
    }

    /** The name of the referenced bill's status field, or null. */
    @SimplePropertyAttribute
    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    @SimplePropertyAttribute
    public boolean isShowOnlyAudited() {
        return showOnlyAudited;
    }

    public void setShowOnlyAudited(boolean showOnlyAudited) {
        this.showOnlyAudited = showOnlyAudited;
    }

    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }
}
