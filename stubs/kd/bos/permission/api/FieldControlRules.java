// Stand-in for the platform's class FieldControlRules.
package kd.bos.permission.api;

public class FieldControlRules {
}
