// Stand-in for the platform's class HasPermOrgResult.
package kd.bos.permission.api;

public class HasPermOrgResult {
}
