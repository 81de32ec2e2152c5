package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.TreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.list.ListView;

/** B13: a node click sets the current node, relays and expands when set to; a double click toggles. */
class TreeListViewTest {

    static class GroupTree extends AbstractTreeListView {
        GroupTree(TreeModel model) {
            this.treeModel = model;
        }
    }

    @Test
    void clickAndDoubleClick() {
        ListView view = new ListView(new ListShowParameter());
        TreeView tv = new TreeView();
        tv.setKey("treeview");
        tv.setView(view);
        TreeModel model = new TreeModel();
        model.setNodeClickExpand(true);
        GroupTree tree = new GroupTree(model);
        tree.initialize(view, tv);
        TreeNode root = new TreeNode(null, "0", "all");
        TreeNode group = new TreeNode("0", "1", "group");
        root.addChild(group);
        tree.setRoot(root);
        List<Object> heard = new ArrayList<>();
        tree.addTreeNodeClickListener(e -> heard.add(model.getCurrentNodeId()));

        tv.treeNodeClick("0", "1");
        model.setNodeClickExpand(false);
        tv.treeNodeClick("1", "0");
        assertEquals(List.of("1", "0"), heard, "listeners see the clicked node as current");
        assertEquals("0", model.getCurrentNodeId());

        tree.treeNodeDoubleClick(new TreeNodeEvent(tv, "1"));
        assertTrue(group.isExpend());
        tree.treeNodeDoubleClick(new TreeNodeEvent(tv, "1"));
        assertFalse(group.isExpend());
        tree.treeNodeDoubleClick(new TreeNodeEvent(tv, "9"));
        assertSame(root, model.getRoot());

        List<String> sent = new ArrayList<>();
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<?> p = (List<?>) ((Map<?, ?>) action).get("p");
            sent.add(p.get(1) + " " + p.get(2));
        }
        assertEquals(List.of("expand [1]", "expand [1]", "collapse [1]"), sent);
    }
}
