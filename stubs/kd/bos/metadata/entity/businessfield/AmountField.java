// Stand-in for the platform's class AmountField.
package kd.bos.metadata.entity.businessfield;

public class AmountField {
}
