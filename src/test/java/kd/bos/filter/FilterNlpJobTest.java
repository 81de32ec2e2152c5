package kd.bos.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.filter.model.NlpAnalysisHttpResponse.DataBean;
import kd.bos.filter.model.NlpAnalysisHttpResponse.DataBean.FilterBean;
import kd.bos.mservice.nlp.NlpAnalysisService;
import kd.bos.mvc.list.ListView;

/** C9: a sentence analysed into field / compare / value triples that the list is searched with. */
class FilterNlpJobTest {

    @Test
    void sentenceBecomesASchemeSearchAndAnErrorLeavesTheList() {
        ListView view = FilterPanel.open();
        NlpAnalysisService.setAnalysis(DemoBill.BILL, "audited bills",
                List.of(Map.of("field", "status", "cp", "17", "value", List.of("Audited"))));
        FilterPanel.call(view, "nlpSearch", "audited bills");
        List<Map<String, List<Object>>> rows = new ArrayList<>();
        for (FilterBean triple : ((DataBean) FilterSchemeJobTest.lastCall(view, "nlpSearch")).getFilter()) {
            rows.add(FilterPanel.row(triple.getField(), triple.getCp(), triple.getValue().get(0), "", "", "0"));
        }
        FilterPanel.call(view, "schemeSearch", new ArrayList<>(), rows, DemoBill.BILL);
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(view));

        NlpAnalysisService.setError(DemoBill.BILL, "bills of last spring", 500, "analysis failed");
        FilterPanel.call(view, "nlpSearch", "bills of last spring");
        assertEquals("", FilterSchemeJobTest.lastCall(view, "nlpSearch"));
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(view));
    }
}
