// Stand-in for the platform's class ListColumnCompareTypesSetEvent.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.ValueMapItem;
import kd.bos.list.ListColumnCompareType;

/**
 * Lets plug-ins change the compare types a list column offers, as compare types or as combo items.
 */
public class ListColumnCompareTypesSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String listFieldKey;
    private List<ListColumnCompareType> listColumnCompareTypes;
    private List<ValueMapItem> comboItems;

    public ListColumnCompareTypesSetEvent(Object source, List<ListColumnCompareType> listColumnCompareTypes, String listFieldKey) {
        super(source);
        this.listColumnCompareTypes = listColumnCompareTypes;
        this.listFieldKey = listFieldKey;
    }

    public ListColumnCompareTypesSetEvent(Object source, String listFieldKey, List<ValueMapItem> comboItems) {
        super(source);
        this.listFieldKey = listFieldKey;
        this.comboItems = comboItems;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public List<ListColumnCompareType> getListColumnCompareTypes() {
        return listColumnCompareTypes;
    }

    public void setListColumnCompareTypes(List<ListColumnCompareType> listColumnCompareTypes) {
        this.listColumnCompareTypes = listColumnCompareTypes;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }
}
