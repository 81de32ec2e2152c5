// Stand-in for the platform's class RefEntityType.
package kd.bos.entity;

/** The type a bill reference points at: the referenced bill with its number property. */
public class RefEntityType extends EntityType {

    private String billNo;

    public RefEntityType() {
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
