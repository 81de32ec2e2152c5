/*
 * Describes one column built from several child list columns and turns it into the column map sent
 * to the client. Some settings held here are pushed down to the children: the compare-type
 * listeners when they are set, and the zero-scale flag each time the column is built. Both
 * building the map and collecting query fields go through getItems(), so the children must be
 * added before either runs.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.form.control.Control;
import kd.bos.form.events.ListColumnCompareTypesSetListener;

/**
 * A column that shows several list columns merged into one cell. It sorts and filters by one of
 * them, the sort-filter field.
 */
public class MergeListColumn extends AbstractListContainerColumn {

    /**
     * When blank or null, sorting and filtering are off for the whole merged column; otherwise its
     * value is sent to the client as "sff".
     */
    private String sortFilterField;

    /**
     * Copied onto every DecimalListColumn child in createColumn, replacing whatever flag the child
     * had.
     */
    private boolean noDisplayScaleZero;

    private List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners = new ArrayList<>();

    @SimplePropertyAttribute
    public String getSortFilterField() {
        return sortFilterField;
    }

    public void setSortFilterField(String sortFilterField) {
        this.sortFilterField = sortFilterField;
    }

    public boolean isNoDisplayScaleZero() {
        return noDisplayScaleZero;
    }

    public void setNoDisplayScaleZero(boolean noDisplayScaleZero) {
        this.noDisplayScaleZero = noDisplayScaleZero;
    }

    public List<ListColumnCompareTypesSetListener> getListColumnCompareTypesSetListeners() {
        return listColumnCompareTypesSetListeners;
    }

    /**
     * Hands the listeners on to the merged list columns as well.
     */
    public void setListColumnCompareTypesSetListeners(
            List<ListColumnCompareTypesSetListener> listColumnCompareTypesSetListeners) {
        // Only children present at this moment receive the listeners; items added later keep their
        // own.
        this.listColumnCompareTypesSetListeners = listColumnCompareTypesSetListeners;
        for (Control item : getItems()) {
            if (item instanceof ListColumn) {
                ((ListColumn) item).setListColumnCompareTypesSetListeners(listColumnCompareTypesSetListeners);
            }
        }
    }

    /**
     * The merged columns' client maps under "children"; the column sorts and filters only when it
     * has a sort-filter field.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        // Runs before createColumns so the child maps are built with the flag already set.
        for (Control item : getItems()) {
            if (item instanceof DecimalListColumn) {
                ((DecimalListColumn) item).setNoDisplayScaleZero(noDisplayScaleZero);
            }
        }
        column.put("children", createColumns(entityType, getDecimalFieldMap()));
        // Example: "billno" gives sort=true, filter=true and sff="billno"; a blank string gives
        // sort=false, filter=false and no "sff" key.
        boolean sortable = StringUtils.isNotBlank(sortFilterField);
        column.put("sort", sortable);
        column.put("filter", sortable);
        if (sortable) {
            column.put("sff", sortFilterField);
        }
        return column;
    }

    /**
     * Adds the fields of all merged columns.
     */
    @Override
    public void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry,
            boolean isListShowParameter, boolean isLookUp) {
        // The merged column adds no field of its own, and children that are not IListColumn add
        // nothing to the query.
        for (Control item : getItems()) {
            if (item instanceof IListColumn) {
                ((IListColumn) item).addFieldSet(fieldSet, entityType, withoutDetailEntry, isListShowParameter,
                        isLookUp);
            }
        }
    }
}
