// Stand-in for the platform's class Container.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;

/**
 * A control holding child controls.
 */
public class Container extends Control {

    private List<Control> items = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = Control.class)
    public List<Control> getItems() {
        return items;
    }

    public void setItems(List<Control> items) {
        this.items = items;
    }

    /** Binds each child control in turn. */
    @Override
    public void bindData(BindingContext bctx) {
        for (Control item : new ArrayList<>(items)) {
            item.bindData(bctx);
        }
    }
}
