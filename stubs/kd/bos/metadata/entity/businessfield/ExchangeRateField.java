// Stand-in for the platform's class ExchangeRateField.
package kd.bos.metadata.entity.businessfield;

public class ExchangeRateField {
}
