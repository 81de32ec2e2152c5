// Stand-in for the platform's class JSONUtils.
package kd.bos.util;

public class JSONUtils {
}
