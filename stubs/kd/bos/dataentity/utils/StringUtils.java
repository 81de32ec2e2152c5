// Stand-in for the platform's class StringUtils.
package kd.bos.dataentity.utils;

public class StringUtils {
}
