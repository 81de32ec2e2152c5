// Stand-in for the platform's class HasPermDimObjResult.
package kd.bos.permission.api;

public class HasPermDimObjResult {
}
