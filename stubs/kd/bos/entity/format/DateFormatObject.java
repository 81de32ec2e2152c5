// Stand-in for the platform's class DateFormatObject.
package kd.bos.entity.format;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** How dates are shown: a date pattern ("yyyy-MM-dd"). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateFormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateFormat;

    public DateFormatObject() {
    }

    public DateFormatObject(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
