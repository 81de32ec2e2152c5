// Stand-in for the platform's interface AfterBindDataListener.
package kd.bos.form.events;

public interface AfterBindDataListener {
}
