// Stand-in for the platform's class PermissionService.
package kd.bos.permission.api;

public class PermissionService {
}
