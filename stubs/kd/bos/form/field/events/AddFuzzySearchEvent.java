// Stand-in for the platform's class AddFuzzySearchEvent.
package kd.bos.form.field.events;

public class AddFuzzySearchEvent {
}
