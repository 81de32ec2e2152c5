// Stand-in for the platform's interface AfterSearchClickListener.
package kd.bos.form.control.events;

public interface AfterSearchClickListener {
}
