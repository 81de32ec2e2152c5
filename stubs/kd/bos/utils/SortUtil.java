// Stand-in for the platform's class SortUtil.
package kd.bos.utils;

public class SortUtil {
}
