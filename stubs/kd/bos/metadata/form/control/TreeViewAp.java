// Stand-in for the platform's class TreeViewAp.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.TreeView;
import kd.bos.metadata.form.ControlAp;

/**
 * Design metadata of a tree view.
 */
public class TreeViewAp extends ControlAp<TreeView> {

    @Override
    protected TreeView createRuntimeControl() {
        return new TreeView();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "treeview");
        return ctl;
    }
}
