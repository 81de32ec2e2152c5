// Stand-in for the platform's class NumberFormatObject.
package kd.bos.entity.format;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** How numbers are shown: decimal point, grouping separator, and whether zero is shown. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NumberFormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String decimalPoint = ".";
    private String groupingSeparator = ",";
    private boolean showZero = true;

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public String getGroupingSeparator() {
        return groupingSeparator;
    }

    public void setGroupingSeparator(String groupingSeparator) {
        this.groupingSeparator = groupingSeparator;
    }

    public boolean isShowZero() {
        return showZero;
    }

    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
    }
}
