// Stand-in for the platform's class BigIntField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.LongProp;

/**
 * A BigInt field.
 */
public class BigIntField extends Field<LongProp> {
}
