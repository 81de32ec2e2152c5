// Stand-in for the platform's interface BeforePackageDataListener.
package kd.bos.entity.list.events;

public interface BeforePackageDataListener {
}
