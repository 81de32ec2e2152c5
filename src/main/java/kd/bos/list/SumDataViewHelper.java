package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.list.SummaryResult;

/**
 * Builds the totals row the list sends to the client.
 */
public final class SumDataViewHelper {

    /**
     * Shown instead of the total of a field the user may not read.
     */
    private static final String MASK = "******";

    private SumDataViewHelper() {
    }

    /**
     * One totals row: each summed field's total, as its precision shows it, under its client key
     * ('.' becomes '_'); totals kept from an earlier (float-bottom) query fill the fields the new
     * results lack; totals of unreadable fields are masked. Group-sum fields are listed under "groupSumFields". Empty when
     * there are no totals.
     */
    public static List<Map<String, Object>> assembleSumResults(List<SummaryResult> summaryResults,
            List<SummaryResult> floatBottomData, List<?> showGroupSumFields, Set<String> canNotReadFields,
            MainEntityType entityType) {
        List<Map<String, Object>> rows = new ArrayList<>(1);
        Map<String, Object> row = new LinkedHashMap<>();
        addResults(row, summaryResults, canNotReadFields, false);
        addResults(row, floatBottomData, canNotReadFields, true);
        if (row.isEmpty()) {
            return rows;
        }
        if (showGroupSumFields != null && !showGroupSumFields.isEmpty()) {
            row.put("groupSumFields", new ArrayList<>(showGroupSumFields));
        }
        rows.add(row);
        return rows;
    }

    private static void addResults(Map<String, Object> row, List<SummaryResult> results, Set<String> canNotReadFields,
            boolean onlyMissing) {
        if (results == null) {
            return;
        }
        for (SummaryResult result : results) {
            String fieldName = result.getFieldName();
            if (fieldName == null) {
                continue;
            }
            String key = fieldName.replace('.', '_');
            if (onlyMissing && row.containsKey(key)) {
                continue;
            }
            boolean canNotRead = canNotReadFields != null && canNotReadFields.contains(fieldName.split("\\.")[0]);
            row.put(key, canNotRead ? MASK : result.toString());
        }
    }
}
