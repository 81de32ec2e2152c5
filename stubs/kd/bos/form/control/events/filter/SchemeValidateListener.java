// Stand-in for the platform's interface SchemeValidateListener.
package kd.bos.form.control.events.filter;

public interface SchemeValidateListener {
}
