// Stand-in for the platform's interface IRefBillField.
package kd.bos.entity.property;

public interface IRefBillField {
}
