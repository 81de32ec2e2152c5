// Stand-in for the platform's class ComboEdit.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * The editor of a combo field.
 */
public class ComboEdit extends FieldEdit {

    private List<ComboItem> comboItems = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
