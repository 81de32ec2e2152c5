// Stand-in for the platform's class TreeViewAp.
package kd.bos.metadata.form.control;

public class TreeViewAp {
}
