// Stand-in for the platform's class FormatObject.
package kd.bos.entity.format;

import java.io.Serializable;

/** A user's display formats: numbers, dates, times and currencies. */
public class FormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private NumberFormatObject numberFormat = new NumberFormatObject();
    private DateFormatObject dateFormat = new DateFormatObject("yyyy-MM-dd");
    private TimeFormatObject timeFormat = new TimeFormatObject();
    private CurrencyFormatObject currencyFormat = new CurrencyFormatObject();

    public NumberFormatObject getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormatObject numberFormat) {
        this.numberFormat = numberFormat;
    }

    public DateFormatObject getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormatObject dateFormat) {
        this.dateFormat = dateFormat;
    }

    public TimeFormatObject getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(TimeFormatObject timeFormat) {
        this.timeFormat = timeFormat;
    }

    public CurrencyFormatObject getCurrencyFormat() {
        return currencyFormat;
    }

    public void setCurrencyFormat(CurrencyFormatObject currencyFormat) {
        this.currencyFormat = currencyFormat;
    }
}
