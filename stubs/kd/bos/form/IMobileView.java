// Stand-in for the platform's interface IMobileView.
package kd.bos.form;

/**
 * The view of a mobile form.
 */
public interface IMobileView extends IFormView {
}
