/*
 * Checks the sentence-analysis search of the list filter panel: an arranged analysis result is
 * turned into scheme rows and searched with, and a failed analysis leaves the list as it was. It
 * also checks the entity description that the panel builds from the metadata it sent to the
 * client. It checks that a sentence given before binding is echoed back in the client metadata.
 * Each test opens a fresh list through FilterPanel and drives the panel by method name, as the
 * browser does.
 */
package kd.bos.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.example.DemoBill;
import kd.bos.filter.model.NlpAnalysisHttpResponse.DataBean;
import kd.bos.filter.model.NlpAnalysisHttpRequest.EntityMeta;
import kd.bos.filter.model.NlpAnalysisHttpRequest.EntityMeta.FieldBean;
import kd.bos.filter.model.NlpAnalysisHttpResponse.DataBean.FilterBean;
import kd.bos.form.BindingContext;
import kd.bos.form.field.ComboItem;
import kd.bos.mservice.nlp.NlpAnalysisService;
import kd.bos.mvc.list.ListView;

/** A sentence analysed into field / compare / value triples that the list is searched with; the entity's fields described for the analysis. */
class FilterNlpJobTest {

    @Test
    void sentenceBecomesASchemeSearchAndAnErrorLeavesTheList() {
        // Arranges the analysis of this sentence for the example bill to yield one triple: field
        // status, compare "17", a single value "Audited".
        NlpAnalysisService.setAnalysis(DemoBill.BILL, "audited bills",
                List.of(Map.of("field", "status", "cp", "17", "value", List.of("Audited"))));
        ListView view = FilterPanel.open();
        // Opening the list already reports the sentence function as open, before any sentence is
        // searched.
        assertEquals(true, FilterSchemeJobTest.lastCall(view, "nlpFunctionOpen"));
        FilterPanel.call(view, "nlpSearch", "audited bills");
        List<Map<String, List<Object>>> rows = new ArrayList<>();
        // The last nlpSearch result sent to the client is a DataBean; each of its triples becomes
        // one scheme row with no brackets and logic "0" (and), keeping only the triple's first
        // value.
        for (FilterBean triple : ((DataBean) FilterSchemeJobTest.lastCall(view, "nlpSearch")).getFilter()) {
            rows.add(FilterPanel.row(triple.getField(), triple.getCp(), triple.getValue().get(0), "", "", "0"));
        }
        FilterPanel.call(view, "schemeSearch", new ArrayList<>(), rows, DemoBill.BILL);
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(view));

        // An arranged failure with status 500: the panel sends an empty string as the nlpSearch
        // result instead of triples.
        NlpAnalysisService.setError(DemoBill.BILL, "bills of last spring", 500, "analysis failed");
        FilterPanel.call(view, "nlpSearch", "bills of last spring");
        assertEquals("", FilterSchemeJobTest.lastCall(view, "nlpSearch"));
        // No new search runs on the failure, so the page still shows the bills of the earlier
        // scheme search.
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(view));

        Map<String, Object> clientMeta = FilterPanel.sent(view, "createFilterColumns");
        // The flag true asks for compare types per field; the second call with false leaves every
        // field's compare types null.
        EntityMeta meta = (EntityMeta) FilterPanel.call(view, "buildEntityMeta", clientMeta, true);
        assertEquals(List.of(DemoBill.BILL, "Filter"), List.of(meta.getFieldCaption(), meta.getName()));
        List<FieldBean> fields = meta.getField();
        assertEquals(List.of("billno", "amount", "status", "customer.name"), fields.stream().map(FieldBean::getFieldName).toList());
        // The captions equal the field names here, and customer.name reports the referenced base
        // data entity as its type.
        assertEquals(List.of("billno", "amount", "status", "customer.name"), fields.stream().map(f -> f.getFieldCaption().getLocaleValue()).toList());
        assertEquals(List.of("text", "number", "combo", "demo_customer"), fields.stream().map(FieldBean::getType).toList());
        assertEquals(List.of("A", "B", "C"), ((List<?>) fields.get(2).getItems()).stream().map(i -> ((ComboItem) i).getValue()).toList());
        assertTrue(((List<?>) fields.get(2).getCompareTypes()).stream().anyMatch(c -> "17".equals(((CompareTypeDto) c).getId())));
        EntityMeta bare = (EntityMeta) FilterPanel.call(view, "buildEntityMeta", clientMeta, false);
        assertTrue(bare.getField().stream().allMatch(f -> f.getCompareTypes() == null));
    }

    @Test
    void sentenceWithoutAnalysisIsSentBackOnBind() {
        ListView view = FilterPanel.open();
        FilterContainer filter = view.getControl(ListView.FILTER_KEY);
        // The sentence is put straight into the search values before binding, with no analysis
        // arranged.
        filter.getSearchValueMap().put("mainFilterContent", List.of("audited bills"));
        filter.bindData(new BindingContext(null));
        Map<?, ?> smart = (Map<?, ?>) FilterPanel.sent(view, "createFilterColumns").get("smart");
        assertEquals(List.of("audited bills"), smart.get("mainFilterContent"));
        // Only the raw sentence comes back under "smart"; no analysed filter is attached to it.
        assertNull(smart.get("mainFilter"));
    }
}
