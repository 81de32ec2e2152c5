// Stand-in for the platform's class Entity.
package kd.bos.metadata.entity;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * An entity of entity metadata: the root entity or an entry. Its fields are the items whose
 * parent id is the entity's id.
 *
 * @param <T> the runtime entity type
 * @param <U> the items the entity holds
 */
public class Entity<T, U> extends EntityItem<T> {

    private String tableName;
    private String pkFieldName;

    @SimplePropertyAttribute
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** The column of the primary key "id"; "id" when not set. */
    @SimplePropertyAttribute
    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }
}
