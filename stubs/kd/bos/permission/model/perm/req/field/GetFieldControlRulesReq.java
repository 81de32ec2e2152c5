// Stand-in for the platform's class GetFieldControlRulesReq.
package kd.bos.permission.model.perm.req.field;

public class GetFieldControlRulesReq {
}
