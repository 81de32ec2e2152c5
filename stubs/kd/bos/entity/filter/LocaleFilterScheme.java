// Stand-in for the platform's class LocaleFilterScheme.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;

/** The language rows of a filter scheme, by language id. */
public class LocaleFilterScheme extends LinkedHashMap<String, FilterSchemeL> {

    private static final long serialVersionUID = 1L;

    public void setItem(String localeId, FilterSchemeL item) {
        put(localeId, item);
    }
}
