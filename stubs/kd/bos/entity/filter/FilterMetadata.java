// Stand-in for the platform's class FilterMetadata.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The fixed table of compare types, by group. Groups: 0 equal or not, 1 several values,
 * 2 empty or not, 3 text match, 4 greater or less, 5 date periods, 10 pick items, 11 exclude items,
 * 12 current user, 13 user match, 14 compare with another field, 15 a range of two values (a date
 * picked from and to).
 */
public class FilterMetadata {

    private static final FilterMetadata INSTANCE = new FilterMetadata();

    private final Map<String, CompareCategory> categories = new LinkedHashMap<>();
    private final Map<String, CompareType> byId = new LinkedHashMap<>();

    private FilterMetadata() {
        // group, id, name, operator, values (0 none, 1 one, 2 several)
        Object[][] table = {
            {"0", "67", "等于", "=", 1}, {"0", "83", "不等于", "<>", 1},
            {"4", "16", "大于", ">", 1}, {"4", "18", "大于或等于", ">=", 1},
            {"4", "20", "小于", "<", 1}, {"4", "21", "小于或等于", "<=", 1},
            {"3", "58", "包含", "like", 1}, {"3", "106", "不包含", "not like", 1},
            {"3", "59", "以...开始", "llike", 1}, {"3", "60", "以...结束", "rlike", 1},
            {"5", "13", "今天", "today", 0}, {"5", "11", "昨天", "yesterday", 0},
            {"5", "25", "明天", "tomorrow", 0}, {"5", "10", "本周", "thisweek", 0},
            {"5", "61", "上周", "lastweek", 0}, {"5", "73", "下周", "nextweek", 0},
            {"5", "63", "本月", "thismonth", 0}, {"5", "92", "上个月", "lastmonth", 0},
            {"5", "8", "下个月", "nextmonth", 0}, {"5", "77", "本季度", "thisquarter", 0},
            {"5", "78", "上季度", "lastquarter", 0}, {"5", "79", "下季度", "nextquarter", 0},
            {"5", "66", "今年", "thisyear", 0}, {"5", "68", "去年", "lastyear", 0},
            {"5", "69", "明年", "nextyear", 0}, {"5", "24", "过去三个月", "last3months", 0},
            {"5", "26", "未来三个月", "next3months", 0}, {"5", "107", "小于等于今天", "<=today", 0},
            {"5", "108", "大于等于今天", ">=today", 0}, {"5", "3", "今天之前（天）", "beforedays", 1},
            {"5", "22", "今天之后（天）", "afterdays", 1},
            {"1", "1103", "在范围内", "in", 2}, {"1", "1104", "不在范围内", "not in", 2},
            {"2", "37", "为空", "is null", 0}, {"2", "9", "不为空", "is not null", 0},
            {"10", "17", "等于", "in", 2}, {"11", "105", "不等于", "not in", 2},
            {"12", "103", "当前用户", "=currentuser", 0}, {"12", "104", "非当前用户", "<>currentuser", 0},
            {"13", "1301", "包含", "in", 2},
            {"15", "1501", "介于", "between", 2},
            {"14", "1401", "等于字段", "=", 1}, {"14", "1402", "不等于字段", "<>", 1},
            {"14", "1403", "大于字段", ">", 1}, {"14", "1404", "小于字段", "<", 1},
        };
        for (Object[] row : table) {
            CompareType type = new CompareType((String) row[1], new LocaleString((String) row[2]), (String) row[3]);
            type.setGroupId(Integer.parseInt((String) row[0]));
            int values = (Integer) row[4];
            type.setNeedInput(values > 0);
            type.setMulti(values > 1);
            type.setInputCtlType(values == 0 ? -1 : 0);
            type.setFieldCompare("14".equals(row[0]));
            categories.computeIfAbsent((String) row[0], CompareCategory::new).getCompareTypes().add(type);
            byId.put(type.getId(), type);
        }
    }

    public static FilterMetadata get() {
        return INSTANCE;
    }

    public List<CompareCategory> getCompareCategories() {
        return Collections.unmodifiableList(new ArrayList<>(categories.values()));
    }

    /** The compare types of the groups, given as ids separated by commas, in that order. */
    public List<CompareType> getCompareTypes(String groups) {
        List<CompareType> result = new ArrayList<>();
        if (groups == null) {
            return result;
        }
        for (String group : groups.split(",")) {
            CompareCategory category = categories.get(group.trim());
            if (category != null) {
                result.addAll(category.getCompareTypes());
            }
        }
        return result;
    }

    public CompareType getCompareTypeByCompareTypeId(String id) {
        return id == null ? null : byId.get(id.trim());
    }
}
