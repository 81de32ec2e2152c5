// Stand-in for the platform's class TreeNodeEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a node of a tree is clicked.
 */
public class TreeNodeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object nodeId;

    public TreeNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
