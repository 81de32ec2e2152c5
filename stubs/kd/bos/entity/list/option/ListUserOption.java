// Stand-in for the platform's class ListUserOption.
package kd.bos.entity.list.option;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's list options (merge rows, show zeros, striped grid, cell sums, header span, hidden
 * sequence column), read from an option map whose keys are the option names ("mergeRow",
 * "showZero", …; case ignored).
 */
public class ListUserOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mergeRow;
    private boolean showZero = true;
    private boolean gridStriped;
    private boolean cellSum;
    private boolean noHeaderSpan;
    private boolean hideSeq;

    public ListUserOption() {
    }

    public ListUserOption(Map<String, Object> options) {
        Map<String, Object> lower = new HashMap<>();
        if (options != null) {
            options.forEach((k, v) -> lower.put(k.toLowerCase(), v));
        }
        mergeRow = flag(lower, "mergerow", mergeRow);
        showZero = flag(lower, "showzero", showZero);
        gridStriped = flag(lower, "gridstriped", gridStriped);
        cellSum = flag(lower, "cellsum", cellSum);
        noHeaderSpan = flag(lower, "noheaderspan", noHeaderSpan);
        hideSeq = flag(lower, "hideseq", hideSeq);
    }

    private static boolean flag(Map<String, Object> options, String key, boolean dflt) {
        Object v = options.get(key);
        return v == null ? dflt : Boolean.parseBoolean(v.toString());
    }

    /** True when rows of one bill are merged; a show parameter's "mergerow" param overrides. */
    public boolean isMergeRow(Map<String, Object> customParams) {
        if (customParams != null && customParams.get("mergerow") != null) {
            return Boolean.parseBoolean(customParams.get("mergerow").toString());
        }
        return mergeRow;
    }

    public boolean isShowZero() {
        return showZero;
    }

    public boolean isGridStriped() {
        return gridStriped;
    }

    public boolean isCellSum() {
        return cellSum;
    }

    public boolean isNoHeaderSpan() {
        return noHeaderSpan;
    }

    public boolean isHideSeq() {
        return hideSeq;
    }
}
