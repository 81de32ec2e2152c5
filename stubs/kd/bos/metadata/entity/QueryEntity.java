// Stand-in for the platform's class QueryEntity.
package kd.bos.metadata.entity;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.QueryEntityType;

/**
 * The root entity of a query (a list over another entity): the number of the entity it reads.
 */
public class QueryEntity extends Entity<QueryEntityType, EntityItem<?>> {

    private String entityName;

    @SimplePropertyAttribute
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
