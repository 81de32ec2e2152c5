// Stand-in for the platform's class ExchangeRateField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DecimalField;

/**
 * An exchange rate field.
 */
public class ExchangeRateField extends DecimalField {
}
