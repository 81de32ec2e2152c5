/*
 * Exercises the F7 picker, the look-up and the multi-text editor of the filter panel's columns.
 * The first test registers a before-F7 listener and opens the customer F7. It then returns a
 * choice through closedCallBack and types in the look-up, and finally edits a bill number value in
 * a text dialog. Each step checks the form shown or the last client call. The second test designs
 * a referenced-bill column twice, first plain and then with audited-only and a total filter. It
 * checks the offered items, the F7's filters and rows, and the look-up. openOrders saves the
 * contract bill once and re-saves the order bill on each call, so each design takes effect.
 */
package kd.bos.filter;

import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.example.DemoBill;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.businessfield.RefBillField;
import kd.bos.metadata.entity.commonfield.BillNoField;
import kd.bos.metadata.entity.commonfield.BillStatusField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/** The F7 and the look-up of a basedata column of the filter panel. */
class FilterF7JobTest {

    private static final String CONTRACT = "r7_contract";
    private static final String ORDER = "r7_order";

    @Test
    @SuppressWarnings("unchecked")
    void f7ShowsFilteredPickerItsChoiceSetsTheColumnAndTypingSendsLookupRows() {
        ListView view = FilterPanel.open();
        QFilter onlyZenith = new QFilter("number", "=", "C002");
        // The plugin registers its listener when the view registers listeners, so every F7 the
        // filter container opens later carries the custom filter.
        view.registerPlugIn(new AbstractListPlugin() {
            @Override
            public void registerListener(EventObject e) {
                this.<FilterContainer>getControl(ListView.FILTER_KEY).addBeforeF7SelectListener(f7 -> f7.addCustomQFilter(onlyZenith));
            }
        });

        // The click passes ids 1 and 2 as already chosen; only id 2 survives in the picker's
        // preselection, and the picker's filters equal the listener's single filter.
        invoke(view, "f7Click", "customer.id", true, new ArrayList<>(List.of("1", "2")));
        // The F7 is the form shown last by the view.
        ListShowParameter f7 = (ListShowParameter) view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("demo_customer", f7.getBillFormId());
        assertEquals(List.of(onlyZenith), f7.getListFilterParameter().getQFilters());
        assertEquals(List.of(2L), f7.getListSelectedRowCollection().stream().map(ListSelectedRow::getPrimaryKeyValue).toList());

        ListSelectedRowCollection chosen = new ListSelectedRowCollection();
        chosen.add(new ListSelectedRow(2L));
        // Closing with the F7's own action id routes the choice back to the customer column, which
        // sends id "2" with its name "Zenith" to the client.
        invoke(view, "closedCallBack", new ClosedCallBackEvent(view, f7.getCloseCallBack().getActionId(), chosen));
        Map<String, Object> value = (Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setCommonF7Value");
        assertEquals(List.of("2"), ((List<Object>) value.get("ids")).stream().map(String::valueOf).toList());
        assertEquals(List.of("Zenith"), value.get("values"));

        // Typing "e" into the look-up sends one row of id, number and name, only Zenith's.
        invoke(view, "getBaseDataItems", "customer.id", "e");
        List<Object> rows = (List<Object>) ((Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setLookUpListValue")).get("data");
        assertEquals(List.of(List.of(2L, "C002", "Zenith")), rows.stream().map(r -> Arrays.asList((Object[]) r)).toList());

        List<Object> scheme = new ArrayList<>(List.of(List.of(FilterPanel.row("billno", "67", "B-001", "", "", "0"))));
        // Clicking the bill number value of scheme row 1, row index 0, opens a modal multi-text
        // dialog that carries the current value B-001 and takes the field name as its caption.
        invoke(view, "fieldValueClick", null, "billno", "67", 1, 0, scheme);
        FormShowParameter text = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("bos_multitext", text.getFormId());
        assertEquals(ShowType.Modal, text.getOpenStyle().getShowType());
        assertEquals(List.of("B-001"), text.getCustomParam("params"));
        assertEquals("billno", text.getCaption());
        // The returned text is split on both commas and line breaks, so "B-001,B-002\nB-003" gives
        // three values.
        invoke(view, "closedCallBack", new ClosedCallBackEvent(view, text.getCloseCallBack().getActionId(), "B-001,B-002\nB-003"));
        value = (Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setF7Value");
        assertEquals(List.of("billno", 1, 0), List.of(value.get("fieldName"), value.get("clientType"), value.get("rowIndex")));
        assertEquals(List.of("B-001", "B-002", "B-003"), Arrays.asList((Object[]) value.get("value")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void refBillColumnOffersAndOpensTheReferencedBillsAuditedOnesWhenSoDesignedNarrowedByItsFilter() {
        RefBillField contract = item(new RefBillField(), "r7o2", "contract", ORDER, "contract");
        contract.setBillEntityId(CONTRACT);
        contract.setBillStatus("billstatus");
        // Without further design, the column offers an empty item and all three contracts, 71 to
        // 73.
        assertEquals(Arrays.asList("", "71", "72", "73"), FilterPanel.each(column(openOrders(contract)).get("items"), "value"));

        // Audited only and a total filter are set on the same field object, and openOrders saves
        // it again, so the redesigned column takes effect.
        contract.setShowOnlyAudited(true);
        SimpleFilterRow over100 = new SimpleFilterRow();
        over100.setFieldName("total");
        over100.setCompareType("16");
        over100.setValue(List.of("100"));
        contract.setFilter(new FilterCondition());
        contract.getFilter().getFilterRow().add(over100);
        contract.getFilter().setForList(true);
        ListView view = openOrders(contract);
        // Only 72 remains: 71 is a draft (status "A"), and 73 is audited but its total of 80 is
        // not above 100.
        assertEquals(Arrays.asList("", "72"), FilterPanel.each(column(view).get("items"), "value"));
        // A referenced-bill column is sent to the client with the type "basedata".
        assertEquals("basedata", column(view).get("type"));
        invoke(view, "f7Click", "contract", true, new ArrayList<>());
        ListShowParameter f7 = (ListShowParameter) view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals(CONTRACT, f7.getBillFormId());
        // The F7 carries the status condition built from the designed status field together with
        // the designed total condition, in that order.
        assertEquals("[billstatus = 'C', total > 100]", f7.getListFilterParameter().getQFilters().toString());
        // Opening the F7's list applies those filters, so it binds only K-2.
        assertEquals(List.of("K-2"), DemoBill.lastRows(SessionManager.showForm(f7, view)).stream().map(r -> r.get("billno")).toList());
        invoke(view, "getBaseDataItems", "contract", "K");
        // The look-up applies the same narrowing, returning only 72 with its number.
        assertEquals(List.of(List.of("72", "K-2")), ((Map<String, Object>) FilterSchemeJobTest.lastCall(view, "setLookUpListValue")).get("data"));
    }

    /**
     * Saves the bill "r7_contract" (K-1 draft, K-2 and K-3 audited; totals 100, 250, 80) once and
     * the bill "r7_order" with the field referring to it, designs their lists (the order's with a
     * common column on the field) and opens the order's list.
     */
    private static ListView openOrders(RefBillField contract) {
        // Contracts are saved and their list designed only once per run; only the order bill
        // changes between calls.
        if (EntityMetadataCache.getDataEntityType(CONTRACT) == null) {
            FilterPanel.save(item(new BillEntity(), CONTRACT, CONTRACT, null, CONTRACT), item(new BillNoField(), "r7c1", "billno", CONTRACT, "billno"),
                    item(new BillStatusField(), "r7c2", "billstatus", CONTRACT, "billstatus"),
                    item(new IntegerField(), "r7c3", "total", CONTRACT, "total"));
            MainEntityType type = EntityMetadataCache.getDataEntityType(CONTRACT);
            List<Object> rows = new ArrayList<>();
            // Each row is id, number, status and total: K-1 draft with 100, K-2 audited with 250,
            // K-3 audited with 80.
            for (String[] r : new String[][] {{"71", "K-1", "A", "100"}, {"72", "K-2", "C", "250"}, {"73", "K-3", "C", "80"}}) {
                DynamicObject bill = new DynamicObject(type, Long.valueOf(r[0]));
                bill.set("billno", r[1]);
                bill.set("billstatus", r[2]);
                bill.set("total", Integer.valueOf(r[3]));
                rows.add(bill);
            }
            BusinessDataWriter.save(type, rows.toArray());
            FilterPanel.designList(CONTRACT);
        }
        // The order bill is saved on every call with the caller's field, so a changed field design
        // replaces the earlier one.
        FilterPanel.save(item(new BillEntity(), ORDER, ORDER, null, ORDER), item(new BillNoField(), "r7o1", "billno", ORDER, "billno"), contract);
        FilterPanel.designList(ORDER, FilterPanel.column(new CommonFilterColumnAp(), "r7f1", "contract"));
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(ORDER);
        return SessionManager.openList(parameter);
    }

    /** The list's first common filter column as sent to the client. */
    private static Map<?, ?> column(ListView view) {
        // Index 0 is the "contract" column, the only common column designed for the order list.
        return (Map<?, ?>) ((List<?>) FilterPanel.sent(view, "createFilterColumns").get("common")).get(0);
    }

    private static void invoke(ListView view, String method, Object... args) {
        FilterPanel.call(view, method, args);
    }
}
