// Stand-in for the platform's interface BeforePackageDataListener.
package kd.bos.entity.list.events;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;

/** Called before a page of list rows is packed for the client. */
public interface BeforePackageDataListener {

    void beforePackageData(BeforePackageDataEvent e);
}
