package kd.bos.filter.constants;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Analysis of the approver compare type ("approver includes"), named by class name on the compare
 * type of the approver scheme column: turns the chosen users into the filter of the approver
 * field.
 */
public class ApproverAnalysis {

    public ApproverAnalysis() {
    }

    /**
     * @param fieldName the approver field
     * @param operate the operator of the compare type ("in")
     * @param values the chosen user ids
     * @return the filter; null when no user is chosen
     */
    public QFilter analysis(String fieldName, String operate, List<Object> values) {
        List<Object> userIds = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                if (value != null && !value.toString().trim().isEmpty()) {
                    userIds.add(value);
                }
            }
        }
        if (fieldName == null || userIds.isEmpty()) {
            return null;
        }
        return new QFilter(fieldName, operate == null ? "in" : operate, userIds);
    }
}
