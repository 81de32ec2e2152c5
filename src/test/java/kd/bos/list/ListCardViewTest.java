/*
 * Adds a card view control to a bound demo bill list and reads the client actions queued during
 * binding to check what the card sends. Without client metadata the card sends one
 * setCardFieldProp call for each field property. With the designer's metadata set, a single
 * createCardView call carries the enriched item list. The second test changes the query's decimal
 * field map and sends items that lack the title flag and combo editor. Actions are cleared before
 * each bind so only that bind's output is read.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.mvc.list.ListView;

/** A card view inside a bound bill list sends the card fields of the list's columns. */
class ListCardViewTest {

    @Test
    @SuppressWarnings("unchecked")
    void bindDataSendsCardFields() {
        ListView view = DemoBill.setUp();
        BillList list = view.getBillList();
        ListCardView card = addCard(view, list);
        view.getClientProxy().clear();
        // Binding the list reaches the card because addCard placed it among the list's items.
        list.bindData(null);

        Map<String, Object> props = new HashMap<>();
        // Each call's arguments are field, property and value, flattened to keys such as
        // "customer.name.dataIndex".
        for (List<Object> p : sent(view, "setCardFieldProp")) {
            props.put(p.get(0) + "." + p.get(1), p.get(2));
        }
        // The column customer.name binds under the data index customer_name.
        assertEquals("customer_name", props.get("customer.name.dataIndex"));
        assertEquals(DemoBill.BILL, props.get("customer_name.entity"));
        assertEquals("number", ((Map<String, Object>) props.get("amount.editor")).get("type"));
        assertEquals("date", ((Map<String, Object>) props.get("bizdate.editor")).get("type"));
        // The status editor type is only required to be present.
        assertNotNull(((Map<String, Object>) props.get("status.editor")).get("type"));

        // With the designer's client metadata the items are enriched and sent whole.
        Map<String, Object> clientMeta = new HashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        // Amount carries the sti flag, and status carries show style 1 with an empty editor that
        // gets filled in.
        items.add(new HashMap<>(Map.of("dataIndex", "amount", "sti", true)));
        items.add(new HashMap<>(Map.of("dataIndex", "status", "showStyle", 1, "editor", new HashMap<>())));
        items.add(new HashMap<>(Map.of("dataIndex", "customer.name")));
        clientMeta.put("items", items);
        card.setClientMeta(clientMeta);
        view.getClientProxy().clear();
        list.bindData(null);

        List<List<Object>> created = sent(view, "createCardView");
        assertEquals(1, created.size());
        // The first argument of the call is the card definition, whose items keep the order given
        // in the metadata.
        List<Map<String, Object>> sentItems = (List<Map<String, Object>>) ((Map<String, Object>) created.get(0).get(0)).get("items");
        assertEquals("number", ((Map<String, Object>) sentItems.get(0).get("editor")).get("type"));
        Map<String, Object> combo = (Map<String, Object>) sentItems.get(1).get("editor");
        assertEquals(1, combo.get("showStyle"));
        // The combo editor names its field in "s" and its options in "st"; with show style 1 the
        // first option is [A, null, ""], without its caption.
        assertEquals("status", combo.get("s"));
        List<List<Object>> store = (List<List<Object>>) combo.get("st");
        assertEquals("[A, null, ]", store.get(0).toString(), "show style 1 drops the caption");
        // The dotted data index is rewritten to customer_name, and the original is kept as
        // orgDataIndex.
        assertEquals("customer_name", sentItems.get(2).get("dataIndex"));
        assertEquals("customer.name", sentItems.get(2).get("orgDataIndex"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void clientMetaWithoutTitleFlagOrComboEditor() {
        ListView view = DemoBill.setUp();
        BillList list = view.getBillList();
        ListCardView card = addCard(view, list);
        // The list is bound first so that the query result exists before its decimal field map is
        // changed.
        list.bindData(null);
        // Sets amount's number format entry with nt 1 and sf 2 before the card reads it.
        list.getListModel().getProvider().getQueryResult().getNumberFormatProvider().getDecimalFieldMap()
                .put("amount", new HashMap<>(Map.of("nt", 1, "sf", 2)));
        Map<String, Object> clientMeta = new HashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(new HashMap<>(Map.of("dataIndex", "amount")));
        items.add(new HashMap<>(Map.of("dataIndex", "status")));
        clientMeta.put("items", items);
        card.setClientMeta(clientMeta);
        view.getClientProxy().clear();
        // Only the card is bound this time, not the whole list.
        card.bindData(null);

        List<Map<String, Object>> sentItems = (List<Map<String, Object>>) ((Map<String, Object>) sent(view,
                "createCardView").get(0).get(0)).get("items");
        // Amount, which has no flags, gets an editor with fieldstyle 0.
        assertEquals(0, ((Map<String, Object>) sentItems.get(0).get("editor")).get("fieldstyle"));
        Map<String, Object> combo = (Map<String, Object>) sentItems.get(1).get("editor");
        // Status still gets a combo editor with field and options, although its item had no
        // editor.
        assertEquals("status", combo.get("s"));
        assertNotNull(combo.get("st"));
    }

    /** A card view added to the list's items. */
    private static ListCardView addCard(ListView view, BillList list) {
        ListCardView card = new ListCardView();
        // The key "cardview" is what sent() matches to pick this control's calls.
        card.setKey("cardview");
        card.setView(view);
        card.setParent(list);
        list.getItems().add(card);
        return card;
    }

    /** The arguments of each control method the card view invoked on the client, in order. */
    @SuppressWarnings("unchecked")
    private static List<List<Object>> sent(ListView view, String method) {
        List<List<Object>> calls = new ArrayList<>();
        // Each action is a map with name "a" and parameters "p", where p is the control key, the
        // method and that method's argument list.
        for (Object action : view.getClientProxy().getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if ("InvokeControlMethod".equals(((Map<String, Object>) action).get("a")) && "cardview".equals(p.get(0))
                    && method.equals(p.get(1))) {
                calls.add((List<Object>) p.get(2));
            }
        }
        return calls;
    }
}
