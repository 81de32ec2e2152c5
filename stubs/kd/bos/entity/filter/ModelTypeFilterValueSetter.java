// Stand-in for the platform's class ModelTypeFilterValueSetter.
package kd.bos.entity.filter;

import kd.bos.entity.datamodel.IDataModel;

/** Supplies filter values that refer to the data model's fields. */
public class ModelTypeFilterValueSetter {

    private final IDataModel model;

    public ModelTypeFilterValueSetter(IDataModel model) {
        this.model = model;
    }
}
