// Stand-in for the platform's class MessageBoxOptions.
package kd.bos.form;

public class MessageBoxOptions {
}
