// Stand-in for the platform's class EntryEntity.
package kd.bos.metadata.entity;

import kd.bos.entity.EntryType;

/**
 * An entry of an entity: rows of its own fields (the items whose parent id is the entry's id),
 * kept in a child table linked to the parent row.
 */
public class EntryEntity extends Entity<EntryType, EntityItem<?>> {
}
