// Stand-in for the platform's class TimeFormatObject.
package kd.bos.entity.format;

public class TimeFormatObject {
}
