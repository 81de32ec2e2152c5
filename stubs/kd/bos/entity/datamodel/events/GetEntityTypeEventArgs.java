// Stand-in for the platform's class GetEntityTypeEventArgs.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.MainEntityType;

/** Lets listeners replace the entity type a list works on. */
public class GetEntityTypeEventArgs {

    private final MainEntityType originalEntityType;
    private MainEntityType newEntityType;

    public GetEntityTypeEventArgs(MainEntityType originalEntityType) {
        this.originalEntityType = originalEntityType;
    }

    public MainEntityType getOriginalEntityType() {
        return originalEntityType;
    }

    /** The replacement type, or null to keep the original. */
    public MainEntityType getNewEntityType() {
        return newEntityType;
    }

    public void setNewEntityType(MainEntityType newEntityType) {
        this.newEntityType = newEntityType;
    }
}
