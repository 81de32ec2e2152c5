// Stand-in for the platform's class ListColumnCompareTypesSetEvent.
package kd.bos.form.events;

public class ListColumnCompareTypesSetEvent {
}
