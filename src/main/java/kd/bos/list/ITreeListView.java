package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.TreeView;

/**
 * The tree beside a list (for example the groups of a base data list); clicking a node filters
 * the list.
 */
public interface ITreeListView {

    /**
     * Reloads the tree.
     */
    void refresh();

    TreeView getTreeView();

    /**
     * The tree model; it holds the focused node.
     */
    ITreeModel getTreeModel();

    /**
     * Reloads the children of one node.
     */
    void refreshTreeNode(String nodeId);
}
