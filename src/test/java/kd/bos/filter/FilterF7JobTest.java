package kd.bos.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/** C8: the F7 and the look-up of a basedata column of the filter panel. */
class FilterF7JobTest {

    @Test
    @SuppressWarnings("unchecked")
    void f7ShowsFilteredPickerItsChoiceSetsTheColumnAndTypingSendsLookupRows() {
        ListView view = FilterPanel.open();
        QFilter onlyZenith = new QFilter("number", "=", "C002");
        view.registerPlugIn(new AbstractListPlugin() {
            @Override
            public void registerListener(EventObject e) {
                this.<FilterContainer>getControl(ListView.FILTER_KEY).addBeforeF7SelectListener(f7 -> f7.addCustomQFilter(onlyZenith));
            }
        });

        invoke(view, "f7Click", "customer.id", true, new ArrayList<>(List.of("1", "2")));
        ListShowParameter f7 = (ListShowParameter) view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("demo_customer", f7.getBillFormId());
        assertEquals(List.of(onlyZenith), f7.getListFilterParameter().getQFilters());
        assertEquals(List.of(2L), f7.getListSelectedRowCollection().stream().map(ListSelectedRow::getPrimaryKeyValue).toList());

        ListSelectedRowCollection chosen = new ListSelectedRowCollection();
        chosen.add(new ListSelectedRow(2L));
        invoke(view, "closedCallBack", new ClosedCallBackEvent(view, f7.getCloseCallBack().getActionId(), chosen));
        Map<String, Object> value = (Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setCommonF7Value");
        assertEquals(List.of("2"), ((List<Object>) value.get("ids")).stream().map(String::valueOf).toList());
        assertEquals(List.of("Zenith"), value.get("values"));

        invoke(view, "getBaseDataItems", "customer.id", "e");
        List<Object> rows = (List<Object>) ((Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setLookUpListValue")).get("data");
        assertEquals(List.of(List.of(2L, "C002", "Zenith")), rows.stream().map(r -> Arrays.asList((Object[]) r)).toList());

        List<Object> scheme = new ArrayList<>(List.of(List.of(FilterPanel.row("billno", "67", "B-001", "", "", "0"))));
        invoke(view, "fieldValueClick", null, "billno", "67", 1, 0, scheme);
        FormShowParameter text = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("bos_multitext", text.getFormId());
        assertEquals(ShowType.Modal, text.getOpenStyle().getShowType());
        assertEquals(List.of("B-001"), text.getCustomParam("params"));
        assertEquals("billno", text.getCaption());
        invoke(view, "closedCallBack", new ClosedCallBackEvent(view, text.getCloseCallBack().getActionId(), "B-001,B-002\nB-003"));
        value = (Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setF7Value");
        assertEquals(List.of("billno", 1, 0), List.of(value.get("fieldName"), value.get("clientType"), value.get("rowIndex")));
        assertEquals(List.of("B-001", "B-002", "B-003"), Arrays.asList((Object[]) value.get("value")));
    }

    private static void invoke(ListView view, String method, Object... args) {
        FilterPanel.call(view, method, args);
    }
}
