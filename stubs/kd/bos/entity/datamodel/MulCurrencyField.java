// Stand-in for the platform's class MulCurrencyField.
package kd.bos.entity.datamodel;

public class MulCurrencyField {
}
