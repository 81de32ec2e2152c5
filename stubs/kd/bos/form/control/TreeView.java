// Stand-in for the platform's class TreeView.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

/**
 * A tree control; node operations go to the client.
 */
public class TreeView extends Control {

    protected List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    /** The client clicked a node: each listener hears it, in order. */
    public void treeNodeClick(String parentId, String nodeId) {
        TreeNodeEvent e = new TreeNodeEvent(this, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeClick(e);
        }
    }

    /** The client double-clicked a node: each listener hears it, in order. */
    public void treeNodeDoubleClick(String parentId, String nodeId) {
        TreeNodeEvent e = new TreeNodeEvent(this, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeDoubleClick(e);
        }
    }

    public void expand(String nodeId) {
        invokeClient("expand", nodeId);
    }

    public void collapse(String nodeId) {
        invokeClient("collapse", nodeId);
    }

    public void focusNode(TreeNode node) {
        invokeClient("focusNode", node);
    }

    public void addNodes(List<TreeNode> nodes) {
        invokeClient("addNodes", nodes);
    }

    public void deleteAllNodes() {
        invokeClient("deleteAllNodes");
    }

    private void invokeClient(String method, Object... args) {
        if (clientViewProxy != null) {
            clientViewProxy.invokeControlMethod(getKey(), method, args);
        }
    }
}
