/*
 * Registers a list plug-in on an opened demo bill list, drives row clicks, hyperlinks, cell
 * values, menu items and select all through the list's client calls, and checks what reaches the
 * plug-in, the row click listener it registers and the client. The plug-in writes each event, with
 * the pk of the event's row, into heard, so an expected list checks both the order of events and
 * the rows they carry. Most tests clear heard after setting up their ticks, so only the events
 * under test remain.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.data.ParameterHelper;
import kd.bos.example.DemoBill;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.SetCellFieldValueArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/** Row clicks, hyperlinks (the field and row clicked), entry hyperlinks, cell values and menu items reach the listeners and list plug-ins with the row's bill. */
class BillListRowEventsTest {

    /**
     * Belongs to the test instance; the inner Plugin writes into the heard of the test that
     * created it.
     */
    final List<String> heard = new ArrayList<>();

    class Plugin extends AbstractListPlugin {
        @Override
        public void registerListener(EventObject e) {
            // The listener is registered on the bill list itself, and a click reaches it after the
            // plug-in's own listRowClick.
            this.<BillList>getControl(ListView.BILLLIST_KEY).addListRowClickListener(new ListRowClickListener() {
                @Override
                public void listRowClick(ListRowClickEvent e) {
                    heard.add("listener click " + pk(e));
                }
            });
        }

        @Override
        public void listRowClick(ListRowClickEvent e) {
            heard.add("plugin click " + pk(e));
        }

        @Override
        public void listRowDoubleClick(ListRowClickEvent e) {
            heard.add("plugin double " + pk(e));
        }

        @Override
        public void entryHyperLinkClick(EntryHyperLinkClickEvent e) {
            heard.add("plugin link " + e.getPkId() + " " + e.getEntryPkId() + " " + e.getFieldName());
        }

        @Override
        public void billListHyperLinkClick(HyperLinkClickArgs e) {
            BillListHyperLinkClickEvent link = (BillListHyperLinkClickEvent) e.getHyperLinkClickEvent();
            // Records the field, the row index and the pk of the row at that index.
            heard.add("plugin hyperlink " + link.getFieldName() + " " + link.getRowIndex() + " " + link.getCurrentRow().getPrimaryKeyValue());
        }

        @Override
        public void setCellFieldValue(SetCellFieldValueArgs args) {
            // Looks up the row by index in the list's current rows and writes "seen" plus its pk
            // into billno, so the client gets a setEntryFieldValue for billno besides the posted
            // amount.
            Object pk = getCurrentListAllRowCollection().get(args.getRowIndex()).getPrimaryKeyValue();
            args.setCellFieldValue("billno", "seen " + pk);
        }
    }

    static Object pk(ListRowClickEvent e) {
        // Gives "none" when the event has no current selected row, as after select all or a click
        // on an unticked row.
        return e.getCurrentListSelectedRow() == null ? "none" : e.getCurrentListSelectedRow().getPrimaryKeyValue();
    }

    @Test
    void eventsReachListenersAndPlugIns() {
        ListView view = BillListSelectionTest.openList();
        view.registerPlugIn(new Plugin());
        // Row 1 holds bill 102; heard is cleared after the tick, so only the calls below are
        // recorded.
        BillListSelectionTest.check(view, 1);
        heard.clear();

        BillListSelectionTest.call(view, "entryRowClick", 1);
        BillListSelectionTest.call(view, "entryRowDoubleClick", 1);
        BillListSelectionTest.call(view, "entryHyperLinkClick", "103", "7", "billno");
        BillListSelectionTest.call(view, "hyperLinkClick", "billno", 1);
        // For a single click, the plug-in hears it before the registered listener.
        assertEquals(List.of("plugin click 102", "listener click 102", "plugin double 102", "plugin link 103 7 billno",
                "plugin hyperlink billno 1 102"), heard);

        BillListSelectionTest.call(view, "expandClick", 102L, 1);
        BillListSelectionTest.call(view, "setCellFieldValue", "amount", 1, "99");
        BillListSelectionTest.call(view, "itemClick", "tbldel", "delete");
        // The client actions are checked through their toString text.
        String actions = view.getService(IClientViewProxy.class).getActionResult().toString();
        assertTrue(actions.contains("{a=setEntryFieldValue, p=[billlistap, billno, 1, seen 102]}"), actions);
        assertTrue(actions.contains("{a=setEntryFieldValue, p=[billlistap, amount, 1, 99]}"), actions);
        // The tbldel item runs the delete operation.
        assertEquals(List.of("delete"), ((FormView) view).getOperations());
    }

    /** A tick, click, double click or untick carries the row clicked, not an earlier selected row on another page. */
    @Test
    void clicksCarryTheClickedRow() {
        ListView view = BillListSelectionTest.openList();
        view.registerPlugIn(new Plugin());
        // At two rows a page, page 2 holds 103 and 104.
        BillListSelectionTest.call(view, "setPageRows", 2);
        BillListSelectionTest.check(view, 0);
        BillListSelectionTest.call(view, "next");
        heard.clear();
        // Ticking row 0 of page 2 is itself heard as a click on 103, before the explicit click
        // that follows.
        BillListSelectionTest.check(view, 0);
        BillListSelectionTest.call(view, "entryRowClick", 0);
        BillListSelectionTest.call(view, "entryRowDoubleClick", 0);
        // doubleClickRow and clearRowSelection carry row 1, bill 104, even though 103 is ticked.
        BillListSelectionTest.send(view, "doubleClickRow", 1);
        BillListSelectionTest.send(view, "clearRowSelection", 1);
        assertEquals(List.of("plugin click 103", "listener click 103", "plugin click 103", "listener click 103", "plugin double 103",
                "plugin double 104", "plugin click 104", "listener click 104"), heard);
    }

    @Test
    void rowClickOpensTheChatWhenTheHostAsks() {
        ListView view = BillListSelectionTest.openList();
        // The flag is reset in finally, so later tests open no chat.
        ParameterHelper.setNeedOpenYzjClient(true);
        try {
            BillListSelectionTest.check(view, 1);
            BillListSelectionTest.call(view, "entryRowClick", 1);
        } finally {
            ParameterHelper.setNeedOpenYzjClient(false);
        }
        String actions = view.getService(IClientViewProxy.class).getActionResult().toString();
        // The chat action carries the bill's form id and the clicked row's pk, 102.
        assertTrue(actions.contains("{a=chat, p=[{formId=demo_bill, pkId=102,"), actions);
    }

    /** A click on an unticked row of page 1 carries no bill ticked on page 2. */
    @Test
    void aClickCarriesNoOtherPagesRow() {
        ListView view = BillListSelectionTest.openList();
        view.registerPlugIn(new Plugin());
        BillListSelectionTest.call(view, "setPageRows", 2);
        BillListSelectionTest.call(view, "next");
        // 103 is ticked on page 2; back on page 1, row 0 is unticked, so every event carries none.
        BillListSelectionTest.check(view, 0);
        BillListSelectionTest.call(view, "previous");
        heard.clear();
        BillListSelectionTest.call(view, "entryRowClick", 0);
        BillListSelectionTest.call(view, "entryRowDoubleClick", 0);
        assertEquals(List.of("plugin click none", "listener click none", "plugin double none"), heard);
    }

    /** Select all on a look-up list clicks no single row: the listeners get no current row. */
    @Test
    void selectAllOnALookUpList() {
        DemoBill.prepare();
        // The look-up list is opened straight from the show parameter that createShowListForm
        // builds; no row is ticked before select all.
        ListView view = SessionManager.openList(ShowFormHelper.createShowListForm(DemoBill.BILL, true, 0, true));
        view.registerPlugIn(new Plugin());
        BillListSelectionTest.call(view, "selectAllRows");
        // Select all fires one click, heard by the plug-in and then by the listener, with no
        // current row.
        assertEquals(List.of("plugin click none", "listener click none"), heard);
    }
}
