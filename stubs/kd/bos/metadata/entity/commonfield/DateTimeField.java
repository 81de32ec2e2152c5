// Stand-in for the platform's class DateTimeField.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DateTimeProp;

/**
 * A date and time field.
 */
public class DateTimeField extends Field<DateTimeProp> {
}
