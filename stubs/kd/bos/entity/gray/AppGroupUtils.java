// Stand-in for the platform's class AppGroupUtils.
package kd.bos.entity.gray;

public class AppGroupUtils {
}
