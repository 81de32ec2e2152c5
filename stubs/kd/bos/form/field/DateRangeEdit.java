// Stand-in for the platform's class DateRangeEdit.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The editor of a date range: a start and an end date field.
 */
public class DateRangeEdit extends DateTimeEdit {

    private String startDateFieldKey;
    private String endDateFieldKey;

    @SimplePropertyAttribute
    public String getStartDateFieldKey() {
        return startDateFieldKey;
    }

    public void setStartDateFieldKey(String startDateFieldKey) {
        this.startDateFieldKey = startDateFieldKey;
    }

    @SimplePropertyAttribute
    public String getEndDateFieldKey() {
        return endDateFieldKey;
    }

    public void setEndDateFieldKey(String endDateFieldKey) {
        this.endDateFieldKey = endDateFieldKey;
    }

    /** Both the start and the end field. */
    @Override
    public List<String> getFilterKeys() {
        return new ArrayList<>(Arrays.asList(startDateFieldKey, endDateFieldKey));
    }
}
