// Stand-in for the platform's interface ScrollListListener.
package kd.bos.form.events;

public interface ScrollListListener {
}
