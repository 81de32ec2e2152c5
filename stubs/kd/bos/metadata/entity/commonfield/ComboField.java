// Stand-in for the platform's class ComboField.
package kd.bos.metadata.entity.commonfield;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.entity.property.ComboProp;

/**
 * A combo field and its options.
 */
public class ComboField extends Field<ComboProp> {

    private List<ComboItem> items = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
    public List<ComboItem> getItems() {
        return items;
    }

    public void setItems(List<ComboItem> items) {
        this.items = items;
    }
}
