// Stand-in for the platform's interface TreeNodeClickListener.
package kd.bos.form.control.events;

/**
 * Hears TreeNodeEvent.
 */
public interface TreeNodeClickListener {

    void treeNodeClick(TreeNodeEvent e);

    default void treeNodeDoubleClick(TreeNodeEvent e) {
    }
}
