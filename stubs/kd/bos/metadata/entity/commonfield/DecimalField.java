// Stand-in for the platform's class DecimalField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DecimalProp;

/**
 * A Decimal field.
 */
public class DecimalField extends Field<DecimalProp> {
}
