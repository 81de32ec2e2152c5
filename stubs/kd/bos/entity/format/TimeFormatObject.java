// Stand-in for the platform's class TimeFormatObject.
package kd.bos.entity.format;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** How times of day are shown: a time pattern ("HH:mm:ss"). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeFormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String timeFormat = "HH:mm:ss";

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
