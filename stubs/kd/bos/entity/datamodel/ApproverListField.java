// Stand-in for the platform's class ApproverListField.
package kd.bos.entity.datamodel;

public class ApproverListField {
}
