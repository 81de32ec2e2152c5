// Stand-in for the platform's interface ITreeModel.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

/** The model of a tree view: its root and the current node. */
public interface ITreeModel {

    TreeNode getRoot();

    void setRoot(TreeNode root);

    Object getCurrentNodeId();

    void setCurrentNodeId(Object nodeId);

    /** True when clicking a node also expands it. */
    boolean isNodeClickExpand();
}
