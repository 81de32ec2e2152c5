package kd.bos.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FilterJobRows {
    static Map<String, List<Object>> row(String field, String compare, Object value) {
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(List.of(field)));
        row.put("Compare", new ArrayList<>(List.of(compare)));
        row.put("Value", new ArrayList<>(List.of(value)));
        return row;
    }
}
