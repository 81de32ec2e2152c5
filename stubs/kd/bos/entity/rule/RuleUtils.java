// Stand-in for the platform's class RuleUtils.
package kd.bos.entity.rule;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers over rule conditions ("qty &gt; 0 and status = 'A'"). */
public class RuleUtils {

    private static final Pattern STRING = Pattern.compile("'[^']*'|\"[^\"]*\"");
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "true", "false", "null", "is",
            "in", "like");

    private RuleUtils() {
    }

    /** The field names a condition uses, in order of first use (none for a blank condition). */
    public static String[] getConditionFields(String condition) {
        Set<String> fields = new LinkedHashSet<>();
        if (condition != null) {
            String text = blankStrings(condition);
            Matcher m = IDENT.matcher(text);
            while (m.find()) {
                String name = m.group();
                String rest = text.substring(m.end()).trim();
                if (!KEYWORDS.contains(name.toLowerCase()) && !rest.startsWith("(")) {
                    fields.add(name);
                }
            }
        }
        return fields.toArray(new String[0]);
    }

    /**
     * The rule as the client takes it: its condition with field names replaced by the given ids
     * (names without an id stay), its actions and its entry.
     */
    public static Map<String, Object> parseRules(ClientBR rule, Map<String, String> fieldIds) {
        Map<String, Object> map = new LinkedHashMap<>();
        String cond = rule.getPreCondition();
        if (cond != null && fieldIds != null && !fieldIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Matcher m = IDENT.matcher(cond);
            int last = 0;
            while (m.find()) {
                if (inString(cond, m.start())) {
                    continue;
                }
                sb.append(cond, last, m.start());
                String id = fieldIds.get(m.group());
                sb.append(id != null ? id : m.group());
                last = m.end();
            }
            sb.append(cond.substring(last));
            cond = sb.toString();
        }
        map.put("preCondition", cond);
        map.put("trueActions", rule.getTrueActions());
        map.put("entryKey", rule.getEntryKey());
        return map;
    }

    /** The text with each string literal replaced by as many blanks. */
    private static String blankStrings(String text) {
        StringBuilder sb = new StringBuilder(text);
        Matcher m = STRING.matcher(text);
        while (m.find()) {
            for (int i = m.start(); i < m.end(); i++) {
                sb.setCharAt(i, ' ');
            }
        }
        return sb.toString();
    }

    private static boolean inString(String text, int pos) {
        Matcher m = STRING.matcher(text);
        while (m.find()) {
            if (m.start() <= pos && pos < m.end()) {
                return true;
            }
        }
        return false;
    }
}
