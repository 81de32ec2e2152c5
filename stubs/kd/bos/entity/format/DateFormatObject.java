// Stand-in for the platform's class DateFormatObject.
package kd.bos.entity.format;

public class DateFormatObject {
}
