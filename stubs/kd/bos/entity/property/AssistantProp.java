// Stand-in for the platform's class AssistantProp.
package kd.bos.entity.property;

import kd.bos.orm.query.QFilter;

/** A reference to assistant data of one group. */
public class AssistantProp extends BasedataProp {

    private String asstTypeId;

    /** The id of the assistant data group the choices come from. */
    public String getAsstTypeId() {
        return asstTypeId;
    }

    public void setAsstTypeId(String asstTypeId) {
        this.asstTypeId = asstTypeId;
    }

    /** The filter on the group ("group = id"), or null when no group is set. */
    public QFilter getGroupQFilter() {
        if (asstTypeId == null || asstTypeId.isEmpty()) {
            return null;
        }
        return new QFilter("group", "=", asstTypeId);
    }
}
