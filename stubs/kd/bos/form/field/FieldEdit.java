// Stand-in for the platform's class FieldEdit.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;

/**
 * The editor of one field of the form's entity.
 */
public class FieldEdit extends Control {

    private String fieldKey;

    /** The key of the field edited; the control key when not set. */
    @SimplePropertyAttribute
    public String getFieldKey() {
        return fieldKey != null ? fieldKey : getKey();
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    /** The field's property in the form's entity type, or null. */
    public IDataEntityProperty getProperty() {
        IDataModel model = getModel();
        if (model == null || model.getDataEntityType() == null) {
            return null;
        }
        return model.getDataEntityType().getProperties().get(getFieldKey());
    }

    /** The field's value in the bound entity. */
    public Object getBindingValue(BindingContext bctx) {
        Object dataEntity = bctx == null ? null : bctx.getDataEntity();
        if (dataEntity instanceof DynamicObject) {
            return ((DynamicObject) dataEntity).get(getFieldKey());
        }
        return null;
    }

    /** The keys of the fields this editor filters on. */
    public List<String> getFilterKeys() {
        return new ArrayList<>(Collections.singletonList(getFieldKey()));
    }

    /** The filter values of this editor: one item per filter key, holding the model's value. */
    public List<FilterItemInfo> getDefaultFilters() {
        List<FilterItemInfo> items = new ArrayList<>();
        IDataModel model = getModel();
        for (String key : getFilterKeys()) {
            boolean known = model != null && model.getDataEntityType() != null
                    && model.getDataEntityType().getProperties().containsKey(key);
            if (known) {
                items.add(new FilterItemInfo(key, model.getValue(key)));
            }
        }
        return items;
    }
}
