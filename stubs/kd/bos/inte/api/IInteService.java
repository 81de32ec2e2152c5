// Stand-in for the platform's interface IInteService.
package kd.bos.inte.api;

import java.util.HashMap;
import java.util.Map;

/** Internationalisation settings of users. */
public interface IInteService {

    /**
     * The user's display formats: "numberFormat", "timeFormat", "currencyFormat" (maps, empty for
     * the defaults) and "dateFormat" (a pattern, default "yyyy-MM-dd").
     */
    default Map<String, Object> getUserFormat(long userId) {
        Map<String, Object> format = new HashMap<>();
        format.put("numberFormat", new HashMap<String, Object>());
        format.put("timeFormat", new HashMap<String, Object>());
        format.put("currencyFormat", new HashMap<String, Object>());
        format.put("dateFormat", "yyyy-MM-dd");
        return format;
    }
}
