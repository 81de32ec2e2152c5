// Stand-in for the platform's class ExchangeRateProp.
package kd.bos.entity.property;

public class ExchangeRateProp {
}
