// Stand-in for the platform's class TreeModel.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

/** The model of a tree view as the host gives it: its root, current node and click-expand flag. */
public class TreeModel implements ITreeModel {

    private TreeNode root;
    private Object currentNodeId;
    private boolean nodeClickExpand;

    @Override
    public TreeNode getRoot() {
        return root;
    }

    @Override
    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    @Override
    public void setCurrentNodeId(Object nodeId) {
        this.currentNodeId = nodeId;
    }

    @Override
    public boolean isNodeClickExpand() {
        return nodeClickExpand;
    }

    public void setNodeClickExpand(boolean nodeClickExpand) {
        this.nodeClickExpand = nodeClickExpand;
    }
}
