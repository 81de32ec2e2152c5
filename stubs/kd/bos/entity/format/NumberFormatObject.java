// Stand-in for the platform's class NumberFormatObject.
package kd.bos.entity.format;

public class NumberFormatObject {
}
