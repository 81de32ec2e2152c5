/*
 * Serializable holder for the header-filter items offered for one kind of list column; the getter
 * returns the live list, so adding to it changes this object.
 */
package kd.bos.list.column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * The header-filter items a remote column service offers for one kind of list column.
 */
public class ListColumnCompares implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ListColumnComboItem> columnComboItems = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = ListColumnComboItem.class)
    public List<ListColumnComboItem> getColumnComboItems() {
        return columnComboItems;
    }

    public void setColumnComboItems(List<ListColumnComboItem> columnComboItems) {
        // Null becomes an empty list, so the getter never returns null.
        this.columnComboItems = columnComboItems != null ? columnComboItems : new ArrayList<>();
    }
}
