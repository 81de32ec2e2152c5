// Stand-in for the platform's class ContainerAp.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.form.container.Container;

/**
 * Design metadata of a container: a control with child items. Building it also builds the
 * children that are not hidden (buildRuntimeChildControls).
 *
 * @param <T> the runtime container this design item builds
 */
public class ContainerAp<T extends Container> extends ControlAp<Container> {

    private List<ControlAp<?>> items = new ArrayList<>();

    /** The child items, in display order. */
    @CollectionPropertyAttribute(collectionItemPropertyType = ControlAp.class)
    public List<ControlAp<?>> getItems() {
        return items;
    }

    public void setItems(List<ControlAp<?>> items) {
        this.items = items;
    }

    /** Builds the runtime container, copies the design properties, then builds the children. */
    @Override
    public T buildRuntimeControl() {
        T ctl = createRuntimeControl();
        setRuntimeSimpleProperties(ctl);
        buildRuntimeChildControls(ctl);
        return ctl;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createRuntimeControl() {
        return (T) new Container();
    }

    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        super.setRuntimeSimpleProperties(ctl);
    }

    /** Adds the runtime control of every child item that is not hidden, in order. */
    protected void buildRuntimeChildControls(Container ctl) {
        for (ControlAp<?> item : getItems()) {
            if (item.isHidden()) {
                continue;
            }
            ctl.getItems().add(item.buildRuntimeControl());
        }
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        createChildControls(ctl);
        return ctl;
    }

    /** Puts the client maps of the child items that are not hidden under "items". */
    protected void createChildControls(Map<String, Object> ctl) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (ControlAp<?> item : getItems()) {
            if (!item.isHidden()) {
                children.add(item.createControl());
            }
        }
        ctl.put("items", children);
    }
}
