// Stand-in for the platform's class BillEntityType.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.MainOrgProp;

/** The runtime type of a bill: it names its bill number and status properties. */
public class BillEntityType extends RefEntityType {

    private String billStatus;

    public BillEntityType() {
    }

    public BillEntityType(String name) {
        super(name);
    }

    /** The name of the bill status property, or null. */
    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    /** The main organization property, or null. */
    public MainOrgProp getMainOrgProperty() {
        IDataEntityProperty p = getMainOrg() == null ? null : findProperty(getMainOrg());
        return p instanceof MainOrgProp ? (MainOrgProp) p : null;
    }
}
