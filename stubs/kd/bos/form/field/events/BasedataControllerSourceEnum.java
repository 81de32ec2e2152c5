// Stand-in for the platform's class BasedataControllerSourceEnum.
package kd.bos.form.field.events;

public class BasedataControllerSourceEnum {
}
