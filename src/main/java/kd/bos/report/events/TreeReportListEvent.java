package kd.bos.report.events;

import kd.sdk.annotation.SdkPublic;

/**
 * Lets a plugin turn the report list into a tree list and name the column that expands.
 */
@SdkPublic
public class TreeReportListEvent {
    private boolean treeReportList = false;
    private String treeExpandColId;

    public TreeReportListEvent() {
    }

    public boolean isTreeReportList() {
        return treeReportList;
    }

    public void setTreeReportList(boolean treeReportList) {
        this.treeReportList = treeReportList;
    }

    public String getTreeExpandColId() {
        return treeExpandColId;
    }

    public void setTreeExpandColId(String treeExpandColId) {
        this.treeExpandColId = treeExpandColId;
    }
}
