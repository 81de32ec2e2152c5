// Stand-in for the platform's class MobFilterSortInitArgs.
package kd.bos.form.events;

public class MobFilterSortInitArgs {
}
