/*
 * Drives the demo list's filter panel through the whole life of one filter scheme, then checks two
 * storage paths directly: a fixed scheme made default, and a scheme stored without names. Each
 * step is checked through the client actions the view queues and through freshly opened lists. The
 * user id in the request context is state that every test changes, so the field captures it and
 * the after-each hook puts it back. lastCall keeps the argument of the last matching client call,
 * and schemeNames reads scheme names from the last scheme-list payload.
 */
package kd.bos.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.SchemeShareUser;
import kd.bos.entity.filter.ShareFilterScheme;
import kd.bos.example.DemoBill;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.query.SchemeQuery;
import kd.bos.mvc.list.ListFilterModel;
import kd.bos.mvc.list.ListView;

/** Filter schemes saved, listed, loaded, made default, shared and deleted on the demo list. */
class FilterSchemeJobTest {

    /**
     * Captured when JUnit builds the instance for a test, before the test body switches users, so
     * restoreUser can return the context to it.
     */
    private final String user = RequestContext.get().getUserId();

    @AfterEach
    void restoreUser() {
        RequestContext.get().setUserId(user);
    }

    @Test
    @SuppressWarnings("unchecked")
    void schemeIsSavedLoadedMadeDefaultSharedAndDeleted() {
        // The owner is user 9101; the share step later switches to 9102, so the owner and the
        // recipient must differ.
        RequestContext.get().setUserId("9101");
        ListView view = DemoBill.setUp();
        // A mutable map and list are built because the panel receives them as the client's
        // payload; the single row filters the status field on value C, and loading it leaves bills
        // B-002 and B-003.
        Map<String, Object> saved = new HashMap<>(Map.of("name", "Audited", "entryEntity", DemoBill.BILL,
                "scheme", new ArrayList<>(List.of(FilterPanel.row("status", "67", "C", "", "", "0")))));
        FilterPanel.call(view, "saveScheme", saved);
        // The saveScheme call does not return the new scheme's id; the id is read from the
        // argument of the last updateScheme action the panel queued.
        String id = (String) ((Map<String, Object>) lastCall(view, "updateScheme")).get("id");
        // A freshly opened list shows the scheme was stored, not just held in this view.
        assertEquals(List.of("Audited"), schemeNames(DemoBill.openList(), "schemes"));

        FilterPanel.call(view, "loadScheme", id);
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(view));

        FilterPanel.call(view, "setDefaultScheme", id, true);
        // A new list shows the default scheme is applied without being loaded by hand.
        assertEquals(List.of("B-002", "B-003"), FilterPanel.billnos(DemoBill.openList()));

        FilterPanel.call(view, "shareScheme", id);
        // The share form (the platform's) stores the share for user 9102 and closes.
        FormShowParameter share = view.getShownForms().get(view.getShownForms().size() - 1);
        // The share record and its recipient row are written directly, as the share form would
        // write them, so the closed callback below finds them.
        ShareFilterScheme record = new ShareFilterScheme();
        record.setSchemeId(id);
        record.setUserId(9101L);
        BusinessDataWriter.save(OrmUtils.getDataEntityType(ShareFilterScheme.class), new Object[] {record});
        SchemeShareUser to = new SchemeShareUser();
        to.setShareSchemeId(record.getId());
        to.setUserId(9102L);
        BusinessDataWriter.save(OrmUtils.getDataEntityType(SchemeShareUser.class), new Object[] {to});
        // The event reuses the action id of the shown share form's close callback, so the panel
        // takes it as that form closing.
        FilterPanel.call(view, "closedCallBack", new ClosedCallBackEvent(view, share.getCloseCallBack().getActionId(), null));
        RequestContext.get().setUserId("9102");
        // As the recipient, the scheme is listed under the sharedSchemes part of the payload.
        assertEquals(List.of("Audited"), schemeNames(DemoBill.openList(), "sharedSchemes"));

        // The delete runs as the owner again.
        RequestContext.get().setUserId("9101");
        FilterPanel.call(view, "deleteScheme", id);
        assertNull(new SchemeQuery().getScheme(id));
        // An empty list, not null, is expected once the only scheme is gone.
        assertEquals(List.of(), schemeNames(DemoBill.openList(), "schemes"));
    }

    @Test
    void fixedSchemeMadeDefaultGetsTheUsersShareRow() {
        RequestContext.get().setUserId("9104");
        ListView view = DemoBill.setUp();
        FilterScheme fixed = new FilterScheme();
        fixed.setId("fixed-9104");
        fixed.setFormId(DemoBill.LIST);
        // The scheme belongs to user 9105 and is fixed, while 9104 makes it default, so the
        // default is expected as a share row for 9104.
        fixed.setUserId(9105L);
        fixed.setFixed(true);
        BusinessDataWriter.save(OrmUtils.getDataEntityType(FilterScheme.class), new Object[] {fixed});
        try {
            FilterPanel.call(view, "setDefaultScheme", fixed.getId(), true);
            // The join reaches the share-user row through its share record for this scheme; only
            // the first row is read, and no row gives null, which fails the array check.
            Object[] row = DB.query(DBRoute.basedata, "select u.fbasedataid, u.fisdefault from t_bas_schemeshareusers u "
                    + "join t_bas_sharefilterscheme s on s.fid = u.fid where s.fschemeid = ?", new Object[] {fixed.getId()},
                    rs -> rs.next() ? new Object[] {rs.getLong(1), rs.getInt(2)} : null);
            assertArrayEquals(new Object[] {9104L, 1}, row);
        } finally {
            // Share-user rows go first because their subquery finds them through the share records
            // that the next statement removes.
            DB.execute(DBRoute.basedata, "delete from t_bas_schemeshareusers where fid in "
                    + "(select fid from t_bas_sharefilterscheme where fschemeid = ?)", new Object[] {fixed.getId()});
            DB.execute(DBRoute.basedata, "delete from t_bas_sharefilterscheme where fschemeid = ?", new Object[] {fixed.getId()});
            DB.execute(DBRoute.basedata, "delete from t_bas_filterscheme where fid = ?", new Object[] {fixed.getId()});
        }
    }

    @Test
    void savingASchemeStoredWithoutNamesStoresThem() {
        FilterScheme scheme = new FilterScheme();
        scheme.setId("bare-9106");
        scheme.setFormId(DemoBill.LIST);
        scheme.setUserId(9106L);
        // The scheme is stored with no name, so the later save must update an existing row and add
        // its names.
        BusinessDataWriter.save(OrmUtils.getDataEntityType(FilterScheme.class), new Object[] {scheme});
        ListFilterModel model = new ListFilterModel();
        try {
            scheme.setSchemeName("Audited");
            // The StringBuilder is passed for the model to write messages into; the test needs a
            // true result.
            assertTrue(model.saveScheme(scheme, new StringBuilder()));
            // Names are read back per locale; the zh_CN entry must hold the name set before
            // saving.
            assertEquals("Audited", new SchemeQuery().getSchemeL(scheme.getId()).get("zh_CN").getName());
        } finally {
            // The delete runs in finally so the bare scheme is removed even when an assertion
            // fails.
            model.deleteScheme(scheme.getId(), new StringBuilder());
        }
    }

    @SuppressWarnings("unchecked")
    static Object lastCall(IFormView view, String method) {
        // Null is returned when no action matches.
        Object arg = null;
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            // Only p lists of three elements count, with the method name at index 1 and an
            // argument list at index 2; later matches overwrite earlier ones, so the last call
            // wins.
            if (p.size() == 3 && method.equals(p.get(1))) {
                arg = ((List<Object>) p.get(2)).get(0);
            }
        }
        return arg;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> schemeNames(ListView view, String part) {
        List<Object> names = new ArrayList<>();
        // The part is schemes or sharedSchemes; each of its entries is a map whose schemeName is
        // collected in order.
        for (Map<String, Object> s : (List<Map<String, Object>>) ((Map<String, Object>) lastCall(view, "setSchemeList")).get(part)) {
            names.add(s.get("schemeName"));
        }
        return names;
    }
}
