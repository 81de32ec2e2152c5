// Stand-in for the platform's class TimeRangeEdit.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The editor of a time range: a start and an end time field.
 */
public class TimeRangeEdit extends FieldEdit {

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
