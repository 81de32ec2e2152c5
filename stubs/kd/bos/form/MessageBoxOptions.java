// Stand-in for the platform's enum MessageBoxOptions.
package kd.bos.form;

/**
 * The buttons of a message box.
 */
public enum MessageBoxOptions {
    OK,
    OKCancel,
    YesNo
}
