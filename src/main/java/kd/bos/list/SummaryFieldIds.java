/*
 * Holds the serializable collection of SummaryFieldId items, each naming one field to total, as
 * one metadata property.
 */
package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * The list fields the designer chose to total.
 */
public class SummaryFieldIds implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SummaryFieldId> summaryFieldIds = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = SummaryFieldId.class)
    public List<SummaryFieldId> getSummaryFieldIds() {
        return summaryFieldIds;
    }

    public void setSummaryFieldIds(List<SummaryFieldId> summaryFieldIds) {
        // A null list is replaced by an empty one, so getSummaryFieldIds never returns null.
        this.summaryFieldIds = summaryFieldIds != null ? summaryFieldIds : new ArrayList<>();
    }
}
