/*
 * Base tree-backed list view that links a TreeView control with a tree model. initialize must run
 * first: it stores the list view and tree view and registers this object as the tree's click
 * listener. A single click makes the clicked node current in the model and passes the event to
 * each listener added through addTreeNodeClickListener, in the order they were added. It then
 * expands the node when the model asks for expand on click. A double click toggles the node's
 * expanded state both in the control and in the root node tree, then hands the root back to the
 * model.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class AbstractTreeListView implements ITreeListView, TreeNodeClickListener {

	protected ITreeModel treeModel;

	protected IListView view;

	protected TreeView treeview;

	protected TreeNode root;

	private List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();

	public void addTreeNodeClickListener(TreeNodeClickListener treeNodeClickListener) {
		treeNodeClickListeners.add(treeNodeClickListener);
	}

	public TreeNode getRoot() {
		return root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	public void initialize(IListView view, TreeView tv) {
		this.view = view;
		this.treeview = tv;
		this.treeview.addTreeNodeClickListener(this);
	}

	/**
	 * 重新加载树
	 */
	@Override
	public void refresh() {

	}

	/**
	 * 只刷新TreeView
	 */
	public void refreshTreeView() {

	}

	@Override
	public TreeView getTreeView() {
		return this.treeview;
	}

	/**
	 * Writes null under the selected-row cache key to clear the cached selection. This needs the
	 * view that initialize stores.
	 */
	protected void clearCurrentListSelectdRowCache() {
		IPageCache pageCache = view.getService(IPageCache.class);
		pageCache.put("currentListSelectedRowCollection", null);
	}

	/**
	 * 获取建立树用的模型
	 * 
	 * @return
	 * 
	 */
	@Override
	public ITreeModel getTreeModel() {
		return this.treeModel;
	}

	/**
	 * 更新指定节点，并刷新列表
	 * 
	 * @param nodeId
	 *            节点的标识
	 */
	@Override
	public void refreshTreeNode(String nodeId) {
		refreshTreeNode(nodeId, true);
	}

	/**
	 * 更新指定节点
	 * 
	 * @param nodeId
	 *            节点的标识
	 * @param isRefreshBillList
	 *            是否刷新列表
	 */
	public void refreshTreeNode(String nodeId, boolean isRefreshBillList) {
	}

	@Override
	public void treeNodeClick(TreeNodeEvent e) {
		// 完成左侧树点击时数据处理并通知所有的监听者
		this.treeModel.setCurrentNodeId(e.getNodeId());
		for (TreeNodeClickListener treeNodeClickListener : treeNodeClickListeners) {
			treeNodeClickListener.treeNodeClick(e);
		}
        // Listeners run before the expand, so they see the new current node while the tree is
        // still unchanged.
        if (this.treeModel.isNodeClickExpand()) {
            treeview.expand(e.getNodeId().toString());
        }
	}

	public void treeNodeDoubleClick(TreeNodeEvent e) {
		treeModel.setCurrentNodeId(e.getNodeId());
		String nodeId = (String) e.getNodeId();
		TreeNode node = this.root.getTreeNode(nodeId, 100);
		if (node != null) {
			if (node.isExpend()) {
				treeview.collapse(nodeId);
				node.setExpend(false);
			} else {
				treeview.expand(nodeId);
				node.setExpend(true);
			}
		}
		this.treeModel.setRoot(root);
	}


	/**
	 * Does nothing when no root is set. Otherwise it makes the root current in the model and
	 * focuses it in the tree view.
	 */
	public void focusRootNode() {
		if (root == null) {
			return;
		}
		treeModel.setCurrentNodeId(root.getId());
		treeview.focusNode(root);
	}

}
