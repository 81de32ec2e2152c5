// Stand-in for the platform's class QueryEntityType.
package kd.bos.entity;

/** The runtime type of a query entity: a view over a main entity. */
public class QueryEntityType extends MainEntityType {

    private String entityName;

    public QueryEntityType() {
    }

    /** The main entity the query reads. */
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
