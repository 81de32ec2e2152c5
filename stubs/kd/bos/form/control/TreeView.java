// Stand-in for the platform's class TreeView.
package kd.bos.form.control;

public class TreeView {
}
