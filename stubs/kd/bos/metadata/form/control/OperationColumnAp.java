// Stand-in for the platform's class OperationColumnAp.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.control.Control;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.metadata.form.ControlAp;

/**
 * Design metadata of an operation column of an entry grid: its operation items and how they
 * show.
 */
public class OperationColumnAp extends ControlAp<Control> {

    private List<OperationColItem> operationColItems = new ArrayList<>();
    private int operationColumnShowStyle;

    @CollectionPropertyAttribute(collectionItemPropertyType = OperationColItem.class)
    public List<OperationColItem> getOperationColItems() {
        return operationColItems;
    }

    public void setOperationColItems(List<OperationColItem> operationColItems) {
        this.operationColItems = operationColItems;
    }

    @SimplePropertyAttribute
    public int getOperationColumnShowStyle() {
        return operationColumnShowStyle;
    }

    public void setOperationColumnShowStyle(int operationColumnShowStyle) {
        this.operationColumnShowStyle = operationColumnShowStyle;
    }
}
