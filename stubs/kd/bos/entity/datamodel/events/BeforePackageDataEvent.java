// Stand-in for the platform's class BeforePackageDataEvent.
package kd.bos.entity.datamodel.events;

public class BeforePackageDataEvent {
}
