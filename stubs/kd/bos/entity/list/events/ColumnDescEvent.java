// Stand-in for the platform's class ColumnDescEvent.
package kd.bos.entity.list.events;

import java.util.EventObject;

import kd.bos.entity.list.column.AbstractColumnDesc;

/** Asks a listener for the column descriptor of a special list column (operation, template). */
public class ColumnDescEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private AbstractColumnDesc columnDesc;

    public ColumnDescEvent(Object source) {
        super(source);
    }

    public AbstractColumnDesc getColumnDesc() {
        return columnDesc;
    }

    public void setColumnDesc(AbstractColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }
}
