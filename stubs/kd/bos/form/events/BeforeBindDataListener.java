// Stand-in for the platform's interface BeforeBindDataListener.
package kd.bos.form.events;

public interface BeforeBindDataListener {
}
