// Stand-in for the platform's class DateProp.
package kd.bos.entity.property;

public class DateProp {
}
