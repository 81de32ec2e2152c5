// Stand-in for the platform's class FilterContainerSearchClickArgs.
package kd.bos.form.events;

public class FilterContainerSearchClickArgs {
}
