/*
 * Serializable request to package the data of one list column, made of the entity id, the primary
 * keys as strings and the column description. The constructor fixes all three values and only
 * getters expose them.
 */
package kd.bos.list.service;

import java.io.Serializable;
import java.util.List;

import kd.bos.entity.list.column.AbstractColumnDesc;

public class PackageDataServiceIn implements Serializable {
    private String entityId;
    private List<String> pks;
    private AbstractColumnDesc abstractColumnDesc;

    public String getEntityId() {
        return entityId;
    }

    public List<String> getPks() {
        return pks;
    }

    public AbstractColumnDesc getAbstractColumnDesc() {
        return abstractColumnDesc;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to pks show through
     * getPks.
     */
    public PackageDataServiceIn(String entityId, List<String> pks, AbstractColumnDesc abstractColumnDesc) {
        this.entityId = entityId;
        this.pks = pks;
        this.abstractColumnDesc = abstractColumnDesc;
    }
}
