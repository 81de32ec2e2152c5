// Stand-in for the platform's class ExchangeRateProp.
package kd.bos.entity.property;

/** An exchange rate field. */
public class ExchangeRateProp extends DecimalProp {
}
