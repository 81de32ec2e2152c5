/*
 * Walks a tree of list controls and, for each FlexListColumn, looks up the flex dimensions
 * registered in the shared ControlContext under the column's list field key. It then installs
 * those dimensions on the column. The lookup tries the exact key first, then a case-insensitive or
 * dotted-suffix match. Columns with no matching registration keep whatever dimensions they already
 * had. The entry flag and the entity type are only stored and returned by getters.
 */
package kd.bos.list;

import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

/**
 * Hands the dimensions the flex filter columns registered (ControlContext's extended flex
 * dimensions) to the flex list columns that show the same flex field.
 */
public class FlexListColumnDecorater {

    private final ControlContext context;

    private final boolean detailEntry;

    private final EntityType entityType;

    public FlexListColumnDecorater(ControlContext context, boolean detailEntry, EntityType entityType) {
        this.context = context;
        this.detailEntry = detailEntry;
        this.entityType = entityType;
    }

    public boolean isDetailEntry() {
        return detailEntry;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    /**
     * Sets the dimensions on every flex list column among the controls, nested containers
     * included.
     */
    public void setFlexListColumnFlexDimensions(List<Control> listColumns) {
        if (listColumns == null) {
            return;
        }
        for (Control control : listColumns) {
            if (control instanceof FlexListColumn) {
                decorate((FlexListColumn) control);
            } else if (control instanceof Container) {
                // Containers are searched recursively, so flex columns nested in group columns at
                // any depth are reached.
                setFlexListColumnFlexDimensions(((Container) control).getItems());
            }
        }
    }

    /**
     * Sets the dimensions on a group config that is itself a flex list column.
     */
    public void setFlexListColumnFlexDimensions(IListColumnGroupConfig listColumnGroupConfig) {
        if (listColumnGroupConfig instanceof FlexListColumn) {
            decorate((FlexListColumn) listColumnGroupConfig);
        }
    }

    private void decorate(FlexListColumn column) {
        ExtendedFlexDimensions dimensions = findDimensions(column.getListFieldKey());
        if (dimensions != null) {
            // The registration's list and map, and the context's compare-type map, are all passed
            // by reference. The column therefore shares them instead of holding copies.
            column.setFlexDimensions(dimensions.getFlexPropList(), dimensions.getFilterFields(),
                    context.getFieldCompareTypeMap());
        }
    }

    private ExtendedFlexDimensions findDimensions(String listFieldKey) {
        if (context == null || listFieldKey == null) {
            return null;
        }
        Map<String, ExtendedFlexDimensions> all = context.getExtendedFlexDimensionsList();
        ExtendedFlexDimensions found = all.get(listFieldKey);
        if (found == null) {
            // This fallback runs only when there is no exact key. The first registration in
            // insertion order wins if its name equals the key ignoring case, or if its name
            // follows a dot at the end of the key. For example, key "entry.flex" matches
            // registered "flex", but "entryflex" does not.
            for (Map.Entry<String, ExtendedFlexDimensions> entry : all.entrySet()) {
                if (entry.getKey() != null && (entry.getKey().equalsIgnoreCase(listFieldKey)
                        || listFieldKey.endsWith("." + entry.getKey()))) {
                    return entry.getValue();
                }
            }
        }
        return found;
    }
}
