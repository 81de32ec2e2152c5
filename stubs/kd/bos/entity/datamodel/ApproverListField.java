// Stand-in for the platform's class ApproverListField.
package kd.bos.entity.datamodel;

/** The list field of an approver column; its value is found by the workflow service. */
public class ApproverListField extends ListField {

    public ApproverListField() {
    }

    public ApproverListField(String key) {
        super(key);
        setClient(true);
    }
}
