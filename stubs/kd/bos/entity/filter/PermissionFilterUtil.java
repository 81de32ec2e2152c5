// Stand-in for the platform's class PermissionFilterUtil.
package kd.bos.entity.filter;

public class PermissionFilterUtil {
}
