// Stand-in for the platform's class VoucherNoListField.
package kd.bos.entity.datamodel;

/** The list field of a voucher number column; its value is found by the voucher service. */
public class VoucherNoListField extends ListField {

    private String operationKey;
    private String voucherFieldId;

    public VoucherNoListField() {
    }

    public VoucherNoListField(String key) {
        super(key);
        setClient(true);
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public void setVoucherFieldId(String voucherFieldId) {
        this.voucherFieldId = voucherFieldId;
    }
}
