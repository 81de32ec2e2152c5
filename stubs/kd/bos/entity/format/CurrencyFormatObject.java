// Stand-in for the platform's class CurrencyFormatObject.
package kd.bos.entity.format;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** How amounts are shown: whether the currency sign is shown. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyFormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean showCurrencySign;

    public boolean isShowCurrencySign() {
        return showCurrencySign;
    }

    public void setShowCurrencySign(boolean showCurrencySign) {
        this.showCurrencySign = showCurrencySign;
    }
}
