// Stand-in for the platform's class BeforePackageDataEvent.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/** Raised before a page of list rows is packed for the client; listeners may change the rows. */
public class BeforePackageDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private DynamicObjectCollection pageData;

    public BeforePackageDataEvent(Object source, DynamicObjectCollection pageData) {
        super(source);
        this.pageData = pageData;
    }

    public DynamicObjectCollection getPageData() {
        return pageData;
    }

    public void setPageData(DynamicObjectCollection pageData) {
        this.pageData = pageData;
    }
}
