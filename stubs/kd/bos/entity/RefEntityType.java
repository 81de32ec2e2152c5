// Stand-in for the platform's class RefEntityType.
package kd.bos.entity;

/** The type a bill reference points at: the referenced bill with its number property. */
public class RefEntityType extends MainEntityType {

    private String billNo;

    public RefEntityType() {
    }

    public RefEntityType(String name) {
        super(name);
    }

    /** The name of the bill number property. */
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
