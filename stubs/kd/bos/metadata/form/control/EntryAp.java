// Stand-in for the platform's class EntryAp.
package kd.bos.metadata.form.control;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.metadata.form.ContainerAp;

/**
 * Design metadata of an entry grid; its items are the columns.
 */
public class EntryAp extends ContainerAp<AbstractGrid> {

    private String entryId;
    private boolean splitPage;
    private int titleFontSize = 12;
    private boolean titleAutoWrap;
    private List<Map<String, String>> freezeList;

    /** The id of the entry entity the grid shows. */
    @SimplePropertyAttribute
    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    @SimplePropertyAttribute(name = "SplitPage")
    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("12")
    public int getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    @SimplePropertyAttribute(name = "TitleAutoWrap")
    public boolean isTitleAutoWrap() {
        return titleAutoWrap;
    }

    public void setTitleAutoWrap(boolean titleAutoWrap) {
        this.titleAutoWrap = titleAutoWrap;
    }

    /** Saved freeze settings, one {freezelistkey, listname, isfreeze} map per column. */
    @SimplePropertyAttribute
    public List<Map<String, String>> getFreezeList() {
        return freezeList;
    }

    public void setFreezeList(List<Map<String, String>> freezeList) {
        this.freezeList = freezeList;
    }

    @Override
    protected AbstractGrid createRuntimeControl() {
        return new EntryGrid();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "entrygrid");
        return ctl;
    }
}
