// Stand-in for the platform's class FormatObject.
package kd.bos.entity.format;

public class FormatObject {
}
