/*
 * Drives the bill list's client calls as a user would, then reopens or refreshes the list and
 * reads the createGridColumns action to see which columns the grid is built from, in which order
 * and with which widths. Width posts, the list fields dialog's returned settings and posted column
 * info are each checked on the next opening. The last part repeats this with a filter scheme
 * chosen, so the settings are kept for that scheme. The before and after methods switch the
 * request's user and back, and the after method also redesigns the list form that the test
 * changed.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.example.DemoBill;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.service.IUserService;

/** Column widths and the column dialogs keep the user's column settings, and the grid follows them. */
class BillListColumnSettingTest {

    /**
     * The request's user before the test, set back afterwards.
     */
    private String user;

    /** A user of its own, so the settings stored here reach no other test's list. */
    @BeforeEach
    void asOwnUser() {
        // The id "7009" is later parsed as a long when the dialog's setting is stored, so it has
        // to stay numeric.
        user = RequestContext.get().getUserId();
        RequestContext.get().setUserId("7009");
    }

    @AfterEach
    void back() {
        RequestContext.get().setUserId(user);
        // Redesigning the list form undoes the new-filter layout that the test designs near its
        // end.
        DemoBill.designListForm();
    }

    /** The columns of the last createGridColumns sent, as "dataIndex:width:visible". */
    @SuppressWarnings("unchecked")
    static List<String> gridColumns(IFormView view) {
        // Scans the client proxy's actions in the order they were sent and returns at the first
        // createGridColumns, or null if none was sent. Callers clear the proxy beforehand when
        // they need the columns of a later call.
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if ("createGridColumns".equals(p.get(1))) {
                List<String> columns = new ArrayList<>();
                // The call's third parameter is a list whose first map holds the grid's columns.
                Map<String, Object> meta = (Map<String, Object>) ((List<Object>) p.get(2)).get(0);
                for (Map<String, Object> c : (List<Map<String, Object>>) meta.get("columns")) {
                    columns.add(c.get("dataIndex") + ":" + c.get("w") + ":" + c.get("vi"));
                }
                return columns;
            }
        }
        return null;
    }

    /**
     * The form this view opened most recently; with no form shown, get(-1) throws.
     */
    static FormShowParameter lastShown(ListView view) {
        List<FormShowParameter> shown = ((FormView) view).getShownForms();
        return shown.get(shown.size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    void widthsAndColumnDialogs() {
        ListView view = BillListSelectionTest.openList();
        // Widths go in as CSS strings such as "150px" and come back unchanged as a column's w
        // value.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "postColWidth", "amount", "150px");
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "saveGridViewWidth", new HashMap<>(Map.of("gridWidth", 600)));

        view = BillListSelectionTest.openList();
        // w is null for every column without a stored width; only amount's was posted.
        assertEquals(List.of("billno:null:255", "amount:150px:255", "status:null:255", "bizdate:null:255",
                "customer_name:null:255"), gridColumns(view), "the next opening uses the width");
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "saveGridViewWidth", new HashMap<>(Map.of("treeWidth", 200)));
        // The two saveGridViewWidth calls are merged: treeWidth sits next to the earlier gridWidth
        // in the user setting under the bill's key plus ".ListSetting".
        assertEquals(Map.of("gridWidth", 600, "treeWidth", 200),
                SerializationUtils.fromJsonString(view.getModel().getCurrUserSetting(DemoBill.BILL + ".ListSetting"), Map.class));

        SessionManager.invoke(view, ListView.BILLLIST_KEY, "listFieldsControl",
                new ArrayList<>(List.of(new HashMap<>(Map.of("k", "billno", "w", "90px")))));
        FormShowParameter dialog = lastShown(view);
        assertEquals("ide_listfieldscontrol", dialog.getFormId());
        assertEquals(ShowType.Modal, dialog.getOpenStyle().getShowType());
        List<Map<String, Object>> columns = (List<Map<String, Object>>) dialog.getCustomParam("listColumns");
        List<String> settings = new ArrayList<>();
        for (Map<String, Object> c : columns) {
            settings.add(c.get("listFieldKey") + ":" + c.get("seq") + ":" + c.get("width"));
        }
        // The dialog takes widths from two sources: billno's 90px from the posted list and
        // amount's 150px from the width stored earlier. Its field key customer.name is the grid's
        // customer_name.
        assertEquals(List.of("billno:0:90px", "amount:1:150px", "status:2:null", "bizdate:3:null", "customer.name:4:null"), settings);

        // the user moves status to the front and hides amount
        List<Map<String, Object>> back = new ArrayList<>();
        for (Map<String, Object> c : columns) {
            back.add(new HashMap<>(c));
        }
        // Removing index 2 (status) and inserting it at 0 gives status, billno, amount, bizdate,
        // customer.name. Index 2 is then amount, which is hidden, and seq is renumbered 0 to 4 to
        // match the new order.
        back.add(0, back.remove(2));
        back.get(2).put("visible", 0);
        for (int i = 0; i < back.size(); i++) {
            back.get(i).put("seq", i);
        }
        IFormView dialogView = SessionManager.getView(dialog.getPageId());
        // the dialog keeps the user's setting under the key it was given, and returns it
        view.getService(IUserService.class).setSetting(Long.parseLong(RequestContext.get().getUserId()),
                (String) dialog.getCustomParam("ListFieldsControlKey"), SerializationUtils.toJsonString(back));
        dialogView.returnDataToParent(new HashMap<>(Map.of("listFieldControl", back)));
        ((FormView) view).getClientProxy().clear();
        // The proxy was cleared just before, so gridColumns reads the columns sent once the dialog
        // closes, not those sent when the list opened.
        dialogView.close();
        assertEquals(List.of("status:null:255", "billno:90px:255", "bizdate:null:255", "customer_name:null:255"),
                gridColumns(view), "status first, amount gone");

        SessionManager.invoke(view, ListView.BILLLIST_KEY, "showListColumnSetting", "");
        FormShowParameter setting = lastShown(view);
        assertEquals("ide_listcolumnssetting", setting.getFormId());
        // The factory set still holds all five designed columns, amount included, while
        // listColumns keeps amount at index 2 as hidden.
        assertEquals(5, ((List<?>) setting.getCustomParam("factorySetColumns")).size());
        assertEquals(0, ((List<Map<String, Object>>) setting.getCustomParam("listColumns")).get(2).get("visible"));

        // the user drags billno back to the front and resizes columns in the grid
        List<Map<String, Object>> posted = new ArrayList<>();
        // fseq is posted like the grid's other columns but is not among the list's columns
        // afterwards; amount is not posted and stays hidden.
        for (String column : List.of("fseq:40px", "billno:90px", "status:70px", "bizdate:110px", "customer_name:120px")) {
            posted.add(new HashMap<>(Map.of("k", column.split(":")[0], "w", column.split(":")[1])));
        }
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "postColsInfo", posted);
        assertEquals(List.of("billno:90px:255", "status:70px:255", "bizdate:110px:255", "customer_name:120px:255"),
                gridColumns(BillListSelectionTest.openList()), "the next opening uses the posted columns");

        // with a filter scheme chosen (new layout), widths are kept under the scheme's key
        DemoBill.designListForm(filter -> ((FilterGridViewAp) filter.getItems().get(0)).setNewFilter(true), list -> { });
        view = DemoBill.openList();
        SessionManager.invoke(view, ListView.FILTER_KEY, "saveScheme", new HashMap<>(Map.of("name", "S", "entryEntity",
                DemoBill.BILL, "scheme", new ArrayList<>())));
        String schemeId = null;
        // Saving a scheme answers with an updateScheme call whose first map carries the new
        // scheme's id. The loop keeps the last such call and leaves schemeId null if there is
        // none.
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            // The size check keeps p.get(2) from running on an updateScheme call with fewer
            // parameters.
            if (p.size() == 3 && "updateScheme".equals(p.get(1))) {
                schemeId = (String) ((Map<String, Object>) ((List<Object>) p.get(2)).get(0)).get("id");
            }
        }
        // Posting the scheme id back chooses the scheme, so the width posts that follow are kept
        // under its key.
        SessionManager.invoke(view, ListView.FILTER_KEY, "postBack", new HashMap<>(Map.of("schemeId", schemeId)));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "postColWidth", "amount", "150px");
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "postColWidth", "billno", "80px");
        ((FormView) view).getClientProxy().clear();
        // Refresh sends createGridColumns again, now built from the widths stored under the
        // scheme.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "refresh");
        assertEquals(List.of("billno:80px:255", "amount:150px:255", "status:null:255", "bizdate:null:255",
                "customer_name:null:255"), gridColumns(view), "both widths under the scheme");
        // amount is not in the posted list, so it keeps its 150px and stays shown, while the
        // posted columns take their new widths.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "postColsInfo", posted);
        ((FormView) view).getClientProxy().clear();
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "refresh");
        assertEquals(List.of("billno:90px:255", "amount:150px:255", "status:70px:255", "bizdate:110px:255", "customer_name:120px:255"),
                gridColumns(view), "the posted columns under the scheme");
    }
}
