// Stand-in for the platform's class SearchClickEvent.
package kd.bos.form.control.events;

public class SearchClickEvent {
}
