// Stand-in for the platform's class DateField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DateProp;

/**
 * A date field.
 */
public class DateField extends Field<DateProp> {
}
