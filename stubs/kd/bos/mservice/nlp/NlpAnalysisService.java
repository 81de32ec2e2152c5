// Stand-in for the platform's NLP analysis service (a remote app's service).
package kd.bos.mservice.nlp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Analyses a natural-language search of a form into filter triples (field, compare, values). The
 * stand-in answers from what the host set for the form and sentence: the triples, or an error;
 * a sentence nothing was set for gets an error answer.
 */
public final class NlpAnalysisService {

    private static final Map<String, Map<String, Object>> ANSWERS = new ConcurrentHashMap<>();

    private NlpAnalysisService() {
    }

    /** Sets the triples answered for the sentence on the form: each {field, cp, value: [..]}. */
    public static void setAnalysis(String formId, String sentence, List<Map<String, Object>> filter) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filter", new ArrayList<>(filter));
        ANSWERS.put(formId + "\n" + sentence, answer(0, null, data));
    }

    /** Sets an error answered for the sentence on the form. */
    public static void setError(String formId, String sentence, int errcode, String errmsg) {
        ANSWERS.put(formId + "\n" + sentence, answer(errcode, errmsg, null));
    }

    /** Whether the host set up the analysis for the form (any sentence's answer or error). */
    public static boolean isConfigured(String formId) {
        return ANSWERS.keySet().stream().anyMatch(key -> key.startsWith(formId + "\n"));
    }

    /**
     * The analysis of the request ({searchContent, ...} as JSON) for the form, as JSON
     * {errcode, errmsg, data: {filter: [{field, cp, value}]}}.
     */
    @SuppressWarnings("unchecked")
    public static String analyse(String formId, String requestJson) {
        Map<String, Object> request = SerializationUtils.fromJsonString(requestJson, Map.class);
        Map<String, Object> answer = ANSWERS.get(formId + "\n" + request.get("searchContent"));
        return SerializationUtils.toJsonString(answer != null ? answer : answer(1, "no analysis", null));
    }

    private static Map<String, Object> answer(int errcode, String errmsg, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        answer.put("data", data);
        return answer;
    }
}
