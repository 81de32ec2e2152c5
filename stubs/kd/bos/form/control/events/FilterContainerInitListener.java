// Stand-in for the platform's interface FilterContainerInitListener.
package kd.bos.form.control.events;

public interface FilterContainerInitListener {
}
