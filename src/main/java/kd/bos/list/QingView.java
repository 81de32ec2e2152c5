package kd.bos.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * An analysis view of the list's data. It sits beside the list grid and is not used as the
 * list's own grid.
 */
public class QingView extends ListGridView {

    private String entityId;

    @SimplePropertyAttribute
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
