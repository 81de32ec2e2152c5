// Stand-in for the platform's class CoreSingleOrgContextHelper.
package kd.bos.form;

import kd.bos.entity.filter.FilterField;

/**
 * Single-org mode: when on, org filters are hidden. The stand-in runs in multi-org mode.
 */
public final class CoreSingleOrgContextHelper {

    private CoreSingleOrgContextHelper() {
    }

    public static boolean isNeedHideOrg(FilterField filterField) {
        return false;
    }

    public static boolean isNeedHideOrgForCommonFilterColumn(FilterField filterField) {
        return false;
    }
}
