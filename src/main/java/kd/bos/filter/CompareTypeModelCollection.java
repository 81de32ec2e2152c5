package kd.bos.filter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of custom compare types.
 */
public class CompareTypeModelCollection extends ArrayList<CompareTypeModel> {

    private static final long serialVersionUID = 4093560172213389851L;

    public CompareTypeModelCollection() {
        super();
    }

    public CompareTypeModelCollection(Collection<CompareTypeModel> models) {
        super(models);
    }

    /**
     * @return the model with the id, or null
     */
    public CompareTypeModel get(String id) {
        for (CompareTypeModel model : this) {
            if (model.getId() != null && model.getId().equals(id)) {
                return model;
            }
        }
        return null;
    }
}
