// Stand-in for the platform's class CurrencyFormatObject.
package kd.bos.entity.format;

public class CurrencyFormatObject {
}
