package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.SummaryType;
import kd.bos.form.control.Control;

/**
 * Turns list columns into the list fields the list query selects (a summed decimal column's field
 * is a summary field). Fields of entries the list does not show are left out.
 */
public class ListColumnToListField {

    private final EntityType entityType;

    private final boolean withoutDetailEntry;

    private final boolean isListShowParameter;

    private final boolean isLookUp;

    private final Set<String> entryEntities;

    /**
     * @param entityType the list's entity
     * @param withoutDetailEntry whether entry fields are left out (detail-entry mode with parents)
     * @param isListShowParameter whether the list was opened as a list form
     * @param isLookUp whether the list is a lookup (F7) list
     * @param entryEntities the entities the list shows
     */
    public ListColumnToListField(EntityType entityType, boolean withoutDetailEntry, boolean isListShowParameter,
            boolean isLookUp, Set<String> entryEntities) {
        this.entityType = entityType;
        this.withoutDetailEntry = withoutDetailEntry;
        this.isListShowParameter = isListShowParameter;
        this.isLookUp = isLookUp;
        this.entryEntities = entryEntities;
    }

    /**
     * The list fields of the columns among the controls, in column order, one per field key.
     */
    public List<ListField> getListFields(List<Control> controls) {
        Map<String, ListField> fieldSet = new LinkedHashMap<>();
        if (controls != null) {
            for (Control control : controls) {
                if (control instanceof IListColumn) {
                    IListColumn column = (IListColumn) control;
                    column.addFieldSet(fieldSet, entityType, withoutDetailEntry, isListShowParameter, isLookUp);
                    ListField listField = fieldSet.get(column.getListFieldKey());
                    // a summed decimal column makes its field a summary field of the query
                    if (listField != null && control instanceof DecimalListColumn
                            && ((DecimalListColumn) control).getSummary() == 1) {
                        listField.setSummary(SummaryType.SUM.getValue());
                    }
                }
            }
        }
        List<ListField> listFields = new ArrayList<>(fieldSet.size());
        for (ListField listField : fieldSet.values()) {
            if (isShownEntity(listField.getEntityName())) {
                listFields.add(listField);
            }
        }
        return listFields;
    }

    private boolean isShownEntity(String entityName) {
        if (entityName == null || entryEntities == null || entryEntities.isEmpty() || entityType == null
                || entityName.equalsIgnoreCase(entityType.getName())) {
            return true;
        }
        for (String entry : entryEntities) {
            if (entityName.equalsIgnoreCase(entry)) {
                return true;
            }
        }
        return false;
    }
}
