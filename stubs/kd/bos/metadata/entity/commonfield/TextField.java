// Stand-in for the platform's class TextField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.TextProp;

/**
 * A Text field.
 */
public class TextField extends Field<TextProp> {
}
