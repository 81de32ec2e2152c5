// Stand-in for the platform's interface TreeNodeClickListener.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
}
