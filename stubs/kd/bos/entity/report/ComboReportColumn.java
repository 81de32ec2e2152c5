// Stand-in for the platform's class ComboReportColumn.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.entity.ValueMapItem;

/** A column whose values come from a fixed list of combo items. */
public class ComboReportColumn extends ReportColumn {

    private static final long serialVersionUID = 1L;

    private List<ValueMapItem> comboItems = new ArrayList<>();

    @CollectionPropertyAttribute(name = "ComboItems", collectionItemPropertyType = ValueMapItem.class)
    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }
}
