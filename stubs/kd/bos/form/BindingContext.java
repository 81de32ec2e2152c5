// Stand-in for the platform's class BindingContext.
package kd.bos.form;

public class BindingContext {
}
