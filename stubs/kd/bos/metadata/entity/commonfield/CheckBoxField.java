// Stand-in for the platform's class CheckBoxField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.BooleanProp;

/**
 * A check box field (true / false).
 */
public class CheckBoxField extends Field<BooleanProp> {
}
