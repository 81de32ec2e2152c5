// Stand-in for the platform's class BaseDataCustomControllerEvent.
package kd.bos.form.field.events;

public class BaseDataCustomControllerEvent {
}
