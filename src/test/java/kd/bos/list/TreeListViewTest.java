/*
 * Checks a tree list view that a list plug-in creates. Clicking a node makes it current, runs the
 * click listener and refilters the list through the plug-in's setFilter, and double clicks toggle
 * a node's expansion. The test's fields hold the tree model and nodes that the plug-in and the
 * assertions share. The tree comes from the plug-in's createTreeListView, so the plug-in is
 * registered before the first click.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.TreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.example.DemoBill;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/**
 * A list plug-in's tree beside the list (created through the host) hears node clicks: the
 * current node is set, its listeners relay, the list shows the node's rows, the node expands when
 * set to; a double click toggles.
 */
class TreeListViewTest {

    final TreeModel model = new TreeModel();
    final TreeNode root = new TreeNode(null, "0", "all");
    final TreeNode group = new TreeNode("0", "C", "Audited");
    /**
     * Current node id as the click listener saw it, one entry per click, showing the model was
     * updated before the listeners ran.
     */
    final List<Object> heard = new ArrayList<>();

    static class GroupTree extends AbstractTreeListView {
    }

    /** Creates the tree (bill status groups) and filters the list by the current node. */
    class TreePlugin extends AbstractListPlugin {
        @Override
        public void createTreeListView(CreateTreeListViewEvent e) {
            TreeView tv = new TreeView();
            tv.setKey("treeview");
            GroupTree tree = new GroupTree();
            tree.treeModel = model;
            tree.setRoot(root);
            tree.initialize((IListView) getView(), tv);
            // The listener refreshes the bill list, so the query runs again and setFilter below
            // reads the new current node.
            tree.addTreeNodeClickListener(n -> {
                heard.add(model.getCurrentNodeId());
                this.<BillList>getControl(ListView.BILLLIST_KEY).refresh();
            });
            e.setView(tree);
        }

        @Override
        public void setFilter(SetFilterEvent e) {
            Object node = ((IListView) getView()).getTreeListView().getTreeModel().getCurrentNodeId();
            // The root id 0 and no selection leave the list unfiltered; any other node id is used
            // as the status value, so C keeps the audited bills.
            if (node != null && !"0".equals(node)) {
                e.getQFilters().add(new QFilter("status", "=", node));
            }
        }
    }

    @Test
    void clickFiltersTheListAndDoubleClickToggles() {
        root.addChild(group);
        model.setNodeClickExpand(true);
        ListView view = DemoBill.setUp();
        view.registerPlugIn(new TreePlugin());

        // The arguments are the parent id and then the node id, as the root click below passes
        // null for its parent; with click-expand on, this click also sends expand for C.
        SessionManager.invoke(view, "treeview", "treeNodeClick", "0", "C");
        assertEquals(List.of("B-002", "B-003"), billnos(view));
        model.setNodeClickExpand(false);
        SessionManager.invoke(view, "treeview", "treeNodeClick", null, "0");
        assertEquals(4, billnos(view).size());
        assertEquals(List.of("C", "0"), heard, "listeners see the clicked node as current");

        SessionManager.invoke(view, "treeview", "treeNodeDoubleClick", "0", "C");
        assertTrue(group.isExpend());
        SessionManager.invoke(view, "treeview", "treeNodeDoubleClick", "0", "C");
        assertFalse(group.isExpend());
        // An id with no node in the tree changes nothing: the root stays the same object, and no
        // client action is sent for it.
        SessionManager.invoke(view, "treeview", "treeNodeDoubleClick", "0", "9");
        assertSame(root, model.getRoot());

        List<String> sent = new ArrayList<>();
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<?> p = (List<?>) ((Map<?, ?>) action).get("p");
            if ("treeview".equals(p.get(0))) {
                sent.add(p.get(1) + " " + p.get(2));
            }
        }
        // The first expand comes from the click made with click-expand on, and the other two from
        // the double clicks; the root click with click-expand off and the unknown node add
        // nothing.
        assertEquals(List.of("expand [C]", "expand [C]", "collapse [C]"), sent);
    }

    private static List<Object> billnos(ListView view) {
        return DemoBill.lastRows(view).stream().map(r -> r.get("billno")).collect(Collectors.toList());
    }
}
