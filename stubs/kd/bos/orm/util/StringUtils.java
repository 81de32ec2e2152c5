// Stand-in for the platform's class StringUtils.
package kd.bos.orm.util;

public class StringUtils {
}
