// Stand-in for the platform's class VoucherNoListField.
package kd.bos.entity.datamodel;

public class VoucherNoListField {
}
