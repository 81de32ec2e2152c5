// Stand-in for the platform's class EntryFieldGroupAp.
package kd.bos.metadata.form.control;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.Tips;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;

/**
 * Design metadata of a column group of an entry grid; its items are the grouped columns.
 */
public class EntryFieldGroupAp extends ContainerAp<Container> {

    private boolean merge;
    private boolean groupCollapsible;
    private boolean groupDefaultCollapse;
    private Tips ctlTips;

    @SimplePropertyAttribute(name = "Merge")
    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    @SimplePropertyAttribute(name = "GroupCollapsible")
    public boolean isGroupCollapsible() {
        return groupCollapsible;
    }

    public void setGroupCollapsible(boolean groupCollapsible) {
        this.groupCollapsible = groupCollapsible;
    }

    @SimplePropertyAttribute(name = "GroupDefaultCollapse")
    public boolean isGroupDefaultCollapse() {
        return groupDefaultCollapse;
    }

    public void setGroupDefaultCollapse(boolean groupDefaultCollapse) {
        this.groupDefaultCollapse = groupDefaultCollapse;
    }

    @ComplexPropertyAttribute
    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }
}
