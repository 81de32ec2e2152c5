// Stand-in for the platform's class MobFilterSortSearchClickArgs.
package kd.bos.form.events;

public class MobFilterSortSearchClickArgs {
}
