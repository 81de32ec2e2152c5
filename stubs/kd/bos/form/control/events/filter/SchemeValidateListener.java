// Stand-in for the platform's interface SchemeValidateListener.
package kd.bos.form.control.events.filter;

/**
 * Checks a filter scheme before it is saved; false stops the save.
 */
public interface SchemeValidateListener {

    boolean validate(FilterSchemeDto scheme);
}
