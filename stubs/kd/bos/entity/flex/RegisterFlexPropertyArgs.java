// Stand-in for the platform's class RegisterFlexPropertyArgs.
package kd.bos.entity.flex;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

/**
 * What a flex field registers for one dimension: the extended entity type, the dimension's
 * property, its base data reference (null for a text dimension) and the flex field itself.
 */
public class RegisterFlexPropertyArgs {

    private final MainEntityType entityType;
    private final IDataEntityProperty dimensionProp;
    private final BasedataProp baseProp;
    private final IDataEntityProperty dataEntityProperty;

    public RegisterFlexPropertyArgs(MainEntityType entityType, IDataEntityProperty dimensionProp,
            BasedataProp baseProp, IDataEntityProperty dataEntityProperty) {
        this.entityType = entityType;
        this.dimensionProp = dimensionProp;
        this.baseProp = baseProp;
        this.dataEntityProperty = dataEntityProperty;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public IDataEntityProperty getDimensionProp() {
        return dimensionProp;
    }

    public BasedataProp getBaseProp() {
        return baseProp;
    }

    public IDataEntityProperty getDataEntityProperty() {
        return dataEntityProperty;
    }
}
