// Stand-in for the platform's class IntegerField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.IntegerProp;

/**
 * A Integer field.
 */
public class IntegerField extends Field<IntegerProp> {
}
