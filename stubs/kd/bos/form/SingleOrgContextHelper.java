// Stand-in for the platform's class SingleOrgContextHelper.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.list.ListCardView;

/**
 * Hides org fields from controls in single-org mode. The stand-in runs in multi-org mode, so
 * nothing is hidden.
 */
public final class SingleOrgContextHelper {

    private SingleOrgContextHelper() {
    }

    public static void createCardSingleOrgContext(ListCardView cardView, List<Map<String, Object>> items) {
    }

    public static void createReportSearchConditionSingleOrgContext(List<String> fields, IFormView view) {
    }

    public static void createReportSingleOrgContext(List<AbstractReportColumn> columns) {
    }
}
