// Stand-in for the platform's interface ListExpandListener.
package kd.bos.form.field.events;

public interface ListExpandListener {
}
