// Stand-in for the platform's class EntryType.
package kd.bos.entity;

/** The item type of an entry: its rows are stored in a child table linked by the parent id. */
public class EntryType extends EntityType {

    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }
}
