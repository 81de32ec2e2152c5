// Stand-in for the platform's interface SetFilterListener.
package kd.bos.form.events;

public interface SetFilterListener {
}
