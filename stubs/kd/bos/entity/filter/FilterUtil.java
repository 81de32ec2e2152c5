// Stand-in for the platform's class FilterUtil.
package kd.bos.entity.filter;

public class FilterUtil {
}
