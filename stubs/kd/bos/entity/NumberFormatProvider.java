// Stand-in for the platform's class NumberFormatProvider.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

/** Number formats of a page of rows: per decimal field, and the column / currency / unit formats. */
public class NumberFormatProvider {

    private Map<String, Map<String, Object>> decimalFieldMap = new HashMap<>();
    private Map<String, Object> colfmt = new HashMap<>();
    private Map<String, Object> currencyfmt = new HashMap<>();
    private Map<String, Object> unitfmt = new HashMap<>();

    public Map<String, Map<String, Object>> getDecimalFieldMap() {
        return decimalFieldMap;
    }

    public Map<String, Object> getColfmt() {
        return colfmt;
    }

    public Map<String, Object> getCurrencyfmt() {
        return currencyfmt;
    }

    public Map<String, Object> getUnitfmt() {
        return unitfmt;
    }
}
