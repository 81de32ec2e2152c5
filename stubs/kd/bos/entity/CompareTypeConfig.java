// Stand-in for the platform's class CompareTypeConfig.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/** The compare types configured for fields: a list of (compare type id, field names). */
public class CompareTypeConfig {

    private List<CompareTypeField> compareTypeFields = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = CompareTypeField.class)
    public List<CompareTypeField> getCompareTypeFields() {
        return compareTypeFields;
    }

    public void setCompareTypeFields(List<CompareTypeField> compareTypeFields) {
        this.compareTypeFields = compareTypeFields;
    }
}
