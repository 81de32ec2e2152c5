// Stand-in for the platform's class FormatFactory.
package kd.bos.entity.format;

public class FormatFactory {
}
