// Stand-in for the platform's class FieldControlRule.
package kd.bos.permission.api;

public class FieldControlRule {
}
