// Stand-in for the platform's class PermissionControlType.
package kd.bos.entity;

public class PermissionControlType {
}
