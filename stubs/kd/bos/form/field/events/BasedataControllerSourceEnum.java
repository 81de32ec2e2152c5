// Stand-in for the platform's enum BasedataControllerSourceEnum.
package kd.bos.form.field.events;

/**
 * Where basedata is being looked up: in a list or in an F7 picker.
 */
public enum BasedataControllerSourceEnum {

    LIST,
    F7
}
