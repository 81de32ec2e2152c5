// Stand-in for the platform's class PriceField.
package kd.bos.metadata.entity.businessfield;

public class PriceField {
}
