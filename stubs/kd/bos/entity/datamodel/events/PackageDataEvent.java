// Stand-in for the platform's class PackageDataEvent.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Raised for each cell a list or report packs for the client: the column (source), the row and
 * the value to show, which listeners may replace; a listener may also cancel the cell.
 */
public class PackageDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DynamicObject rowData;
    private Object formatValue;
    private boolean cancel;
    private final List<String> noLinkKey = new ArrayList<>();
    private final List<String> noMergeKey = new ArrayList<>();

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Keys of the cells of this row that show no link. */
    public List<String> getNoLinkKey() {
        return noLinkKey;
    }

    /** Keys of the cells of this row that are not merged. */
    public List<String> getNoMergeKey() {
        return noMergeKey;
    }
}
