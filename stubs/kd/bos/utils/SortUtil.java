// Stand-in for the platform's class SortUtil.
package kd.bos.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

/** Sorting helpers. */
public class SortUtil {

    private SortUtil() {
    }

    /**
     * A new collection of the rows ordered as their keys appear in sortKeys (a row's key is
     * keyOf applied to its primary key value). Rows whose key is not listed follow, in their
     * original order.
     */
    public static ListSelectedRowCollection getSortedNewListSelectRowCollection(ListSelectedRowCollection rows,
            List<String> sortKeys, Function<Object, String> keyOf) {
        Map<String, Integer> rank = new HashMap<>();
        for (int i = 0; sortKeys != null && i < sortKeys.size(); i++) {
            rank.putIfAbsent(sortKeys.get(i), i);
        }
        List<ListSelectedRow> list = new ArrayList<>();
        if (rows != null) {
            for (ListSelectedRow row : rows) {
                list.add(row);
            }
        }
        List<ListSelectedRow> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Integer.compare(
                rank.getOrDefault(keyOf.apply(a.getPrimaryKeyValue()), Integer.MAX_VALUE),
                rank.getOrDefault(keyOf.apply(b.getPrimaryKeyValue()), Integer.MAX_VALUE)));
        ListSelectedRowCollection result = new ListSelectedRowCollection();
        result.addAll(sorted);
        return result;
    }
}
