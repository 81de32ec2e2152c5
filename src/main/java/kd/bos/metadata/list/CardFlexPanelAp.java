/*
 * Flex panel variant for list cards that adds hover and floating-dock options to the inherited
 * control map. Each option is a designer property, and createControl writes its short key only
 * when the option is on, so a false flag leaves the map as the parent built it.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardFlexPanelAp extends FlexPanelAp {

    private boolean hoverShowItems;
    private boolean hoverHideItems;

    private boolean floatingDock;// 是否启用浮动对接，默认：false
    private String dockingPosition;// 对接位置

    @SimplePropertyAttribute(name = "HoverShowItems")
    public boolean isHoverShowItems() {
        return hoverShowItems;
    }

    public void setHoverShowItems(boolean hoverShowItems) {
        this.hoverShowItems = hoverShowItems;
    }

    @SimplePropertyAttribute(name = "HoverHideItems")
    public boolean isHoverHideItems() {
        return hoverHideItems;
    }

    public void setHoverHideItems(boolean hoverHideItems) {
        this.hoverHideItems = hoverHideItems;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "cardflexpanel");

        if (this.isHoverShowItems()) {
            ctl.put("hsi", true);
        }
        if (this.isHoverHideItems()) {
            ctl.put("hhi", true);
        }
        // The docking position is sent only while floating dock is on; for example, floatingDock
        // true with a null dockingPosition still writes dp, with a null value.
        if (this.isFloatingDock()) {
            ctl.put("fd", this.isFloatingDock());
            ctl.put("dp", this.getDockingPosition());
        }

        return ctl;
    }

    @SimplePropertyAttribute(name = "FloatingDock")
    public boolean isFloatingDock()
    {
        return floatingDock;
    }

    public void setFloatingDock(boolean floatingDock)
    {
        this.floatingDock = floatingDock;
    }

    @SimplePropertyAttribute(name = "DockingPosition")
    public String getDockingPosition()
    {
        return dockingPosition;
    }

    public void setDockingPosition(String dockingPosition)
    {
        this.dockingPosition = dockingPosition;
    }
}
