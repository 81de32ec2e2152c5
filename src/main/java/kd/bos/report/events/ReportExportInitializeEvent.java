package kd.bos.report.events;

import java.util.ArrayList;
import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * Fired before an export starts. Plugins add the column merge rules of the exported sheet.
 */
@SdkPublic
public class ReportExportInitializeEvent {
    private List<MergeColumnRule> mergeColumnRules = new ArrayList<>(4);

    public ReportExportInitializeEvent() {
    }

    /**
     * Never null unless a plugin sets null; the list is mutable.
     */
    public List<MergeColumnRule> getMergeColumnRules() {
        return mergeColumnRules;
    }

    public void setMergeColumnRules(List<MergeColumnRule> mergeColumnRules) {
        this.mergeColumnRules = mergeColumnRules;
    }
}
