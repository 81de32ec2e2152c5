// Stand-in for the platform's class FieldControlRuleDto.
package kd.bos.permission.api;

public class FieldControlRuleDto {
}
