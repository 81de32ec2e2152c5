// Stand-in for the platform's class StringUtils.
package kd.bos.util;

public class StringUtils {
}
