// Stand-in for the platform's class MobileFormShowParameter.
package kd.bos.form;

/**
 * Show parameter of a mobile form.
 */
public class MobileFormShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;
}
