package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.QtyProp;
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
     * The totals rows: each summed field's total, as its precision shows it (a quantity without
     * trailing zeros), under its client key ('.' becomes '_'); a field totalled per currency puts one
     * total a row, its currency before it, the other fields only fill the first row. Totals kept from an earlier (float-bottom) query fill
     * the fields the new results lack; totals of unreadable fields are masked. Group-sum fields are
     * listed under "groupSumFields" on the first row. Empty when there are no totals.
     */
    public static List<Map<String, Object>> assembleSumResults(List<SummaryResult> summaryResults,
            List<SummaryResult> floatBottomData, List<?> showGroupSumFields, Set<String> canNotReadFields,
            MainEntityType entityType) {
        Map<String, List<String>> totals = new LinkedHashMap<>();
        addResults(totals, summaryResults, canNotReadFields, entityType);
        Map<String, List<String>> kept = new LinkedHashMap<>();
        addResults(kept, floatBottomData, canNotReadFields, entityType);
        kept.forEach(totals::putIfAbsent);
        List<Map<String, Object>> rows = new ArrayList<>(1);
        totals.forEach((key, texts) -> {
            for (int i = 0; i < texts.size(); i++) {
                if (rows.size() == i) {
                    rows.add(new LinkedHashMap<>());
                }
                rows.get(i).put(key, texts.get(i));
            }
        });
        if (!rows.isEmpty() && showGroupSumFields != null && !showGroupSumFields.isEmpty()) {
            rows.get(0).put("groupSumFields", new ArrayList<>(showGroupSumFields));
        }
        return rows;
    }

    private static void addResults(Map<String, List<String>> totals, List<SummaryResult> results, Set<String> canNotReadFields,
            MainEntityType entityType) {
        if (results == null) {
            return;
        }
        for (SummaryResult result : results) {
            String fieldName = result.getFieldName();
            if (fieldName == null) {
                continue;
            }
            // Quantity totals are shown without trailing zeros.
            if (entityType.findProperty(fieldName) instanceof QtyProp) {
                result.getNumberPrecision().setStripTrailingZeros(true);
            }
            boolean canNotRead = canNotReadFields != null && canNotReadFields.contains(fieldName.split("\\.")[0]);
            String total = (result.getGroupValue() == null ? "" : result.getGroupValue() + " ") + result;
            totals.computeIfAbsent(fieldName.replace('.', '_'), key -> new ArrayList<>()).add(canNotRead ? MASK : total);
        }
    }
}
