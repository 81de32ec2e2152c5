// Stand-in for the platform's class TimeZoneLocationEvent.
package kd.bos.form.events;

public class TimeZoneLocationEvent {
}
