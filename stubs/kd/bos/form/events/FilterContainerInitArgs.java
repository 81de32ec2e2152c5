// Stand-in for the platform's class FilterContainerInitArgs.
package kd.bos.form.events;

public class FilterContainerInitArgs {
}
