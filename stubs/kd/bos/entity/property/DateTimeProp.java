// Stand-in for the platform's class DateTimeProp.
package kd.bos.entity.property;

public class DateTimeProp {
}
