// Stand-in for the platform's class CitySortUtil.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Orders city search results by how well they match the search word.
 */
public final class CitySortUtil {

    private CitySortUtil() {
    }

    /**
     * A new list of the cities, best match first: a name, simple spelling ("jp") or full spelling
     * ("qp") equal to the word, then one starting with it, then the rest; ties keep their order.
     */
    public static List<Map<String, Object>> sortCityList(List<Map<String, Object>> cities, String searchWord) {
        List<Map<String, Object>> sorted = new ArrayList<>(cities);
        if (searchWord == null || searchWord.isEmpty()) {
            return sorted;
        }
        String word = searchWord.toLowerCase(Locale.ROOT);
        sorted.sort(Comparator.comparingInt(city -> rank(city, word)));
        return sorted;
    }

    private static int rank(Map<String, Object> city, String word) {
        int best = 2;
        for (String key : new String[] {"name", "jp", "qp"}) {
            Object value = city.get(key);
            if (value == null) {
                continue;
            }
            String text = value.toString().toLowerCase(Locale.ROOT);
            if (text.equals(word)) {
                return 0;
            }
            if (text.startsWith(word)) {
                best = 1;
            }
        }
        return best;
    }
}
