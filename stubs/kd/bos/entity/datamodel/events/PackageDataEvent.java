// Stand-in for the platform's class PackageDataEvent.
package kd.bos.entity.datamodel.events;

public class PackageDataEvent {
}
