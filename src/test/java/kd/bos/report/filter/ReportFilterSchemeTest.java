/*
 * Exercises the report filter panel on RowsReport, the balance demo report and ReportFixture. A
 * registered VerifyPlugin refuses or allows scheme saves through verifyQuery; the saved default
 * scheme is then loaded, reset and, in a second view, run on open with its condition text and row
 * count checked. Other cases keep a basedata value through a scheme, hide a filter field for the
 * user and restore it, and name chosen basedata in the condition text.
 */
package kd.bos.report.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.example.BalanceReport;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.ORM;
import kd.bos.report.ReportFixture;
import kd.bos.report.export.RowsReport;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/**
 * Report filter schemes (saved when the plug-in's verifyQuery agrees, loaded with their basedata,
 * the default one run, reset), the user's visible filter fields, the condition text of a search.
 */
class ReportFilterSchemeTest {

    static class VerifyPlugin extends AbstractReportFormPlugin {
        /**
         * False at first, so the first save is refused.
         */
        boolean agree;

        @Override
        public boolean verifyQuery(ReportQueryParam queryParam) {
            return agree;
        }
    }

    @Test
    void savesLoadsResetsAndRunsTheDefaultScheme() {
        RowsReport.rows = RowsReport.rows(2);
        ReportView view = RowsReport.open();
        VerifyPlugin plugin = new VerifyPlugin();
        view.registerPlugIn(plugin);
        view.getModel().setValue("keyword", "abc");
        // Refused because agree is still false; only "mine" appears in the scheme list later.
        SessionManager.invoke(view, RowsReport.FILTER, "saveScheme", new HashMap<>(Map.of("name", "refused")));
        plugin.agree = true;
        SessionManager.invoke(view, RowsReport.FILTER, "saveScheme", new HashMap<>(Map.of("name", "mine", "isDefault", "true")));
        // The saved scheme's id is the first parameter of the selectScheme call that followed the
        // save.
        Object id = ReportFixture.invoked(view, RowsReport.FILTER, "selectScheme").get(0);

        view.getModel().setValue("keyword", "other");
        SessionManager.invoke(view, RowsReport.FILTER, "loadScheme", String.valueOf(id));
        assertEquals("abc", view.getModel().getValue("keyword"));
        // An empty schemeId resets to no scheme, which clears keyword and pushes an updateView
        // with a null parameter.
        ReportFixture.call(view, RowsReport.FILTER, "reset", Map.of("schemeId", ""));
        assertNull(view.getModel().getValue("keyword"));
        assertTrue(view.getActionResult().contains(Map.of("a", "updateView", "p", Arrays.asList((Object) null))));

        ReportView other = RowsReport.open();
        // A second view loads the default scheme "mine" and runs it: keyword is restored and the
        // search runs with it.
        SessionManager.invoke(other, RowsReport.FILTER, "initDefaultQueryScheme");
        assertEquals("abc", other.getModel().getValue("keyword"));
        List<?> schemes = (List<?>) ((Map<?, ?>) ReportFixture.invoked(other, RowsReport.FILTER, "setSchemeList").get(0)).get("schemes");
        assertEquals(List.of("mine"), schemes.stream().map(s -> ((Map<?, ?>) s).get("schemeName")).toList());
        assertEquals(List.of(id), ReportFixture.invoked(other, RowsReport.FILTER, "selectScheme"));
        // The condition text joins caption and value with a full-width colon and is also kept in
        // the page cache under searchCondition.
        assertEquals(List.of("Keyword\uff1aabc"), ReportFixture.invoked(other, RowsReport.FILTER, "updateSearchCondition"));
        assertEquals("Keyword\uff1aabc", other.getPageCache().get("searchCondition"));
        // Both of the two rows set above are returned.
        assertEquals(2, ReportFixture.lastData(other).get("datacount"));

        ReportView book = BalanceReport.setUp();
        book.getModel().setValue("book", 1L);
        SessionManager.invoke(book, BalanceReport.FILTER_KEY, "saveScheme", new HashMap<>(Map.of("name", "Book 1")));
        String bookId = String.valueOf(ReportFixture.invoked(book, BalanceReport.FILTER_KEY, "selectScheme").get(0));
        book.getModel().setValue("book", null);
        // Loading turns the saved book id back into a basedata object; the delete that follows
        // does not undo the loaded value.
        SessionManager.invoke(book, BalanceReport.FILTER_KEY, "loadScheme", bookId);
        SessionManager.invoke(book, BalanceReport.FILTER_KEY, "deleteScheme", bookId);
        assertEquals(1L, ((DynamicObject) book.getModel().getValue("book")).getPkValue());
    }

    @Test
    void keepsTheUsersVisibleFilterFields() {
        ReportView view = RowsReport.open();
        // A "v" of 0 hides keyword for this user; the finally block sets it back to 1 because
        // later opens of this report would see the hidden field too.
        SessionManager.invoke(view, RowsReport.FILTER, "setReportFilterConfig",
                Map.of("rows", List.of(Map.of("n", "keyword", "v", 0))));
        try {
            ReportView other = RowsReport.open();
            // The first parameter of updateControlMetadata is a list whose second entry holds the
            // filter panels; the common panel comes first and must now be empty.
            List<?> meta = (List<?>) ((List<?>) action(other, "updateControlMetadata").get("p")).get(0);
            List<?> panels = (List<?>) ((Map<?, ?>) meta.get(1)).get("items");
            assertEquals(List.of(), ((Map<?, ?>) panels.get(0)).get("items"));
            SessionManager.invoke(other, RowsReport.FILTER, "getReportFilterConfig");
            // The saved user rows come back under "user" in the setReportFilterConfig call.
            Map<?, ?> config = (Map<?, ?>) ReportFixture.invoked(other, RowsReport.FILTER, "setReportFilterConfig").get(0);
            assertEquals(List.of(Map.of("n", "keyword", "v", 0)), ((Map<?, ?>) config.get("user")).get("rows"));
        } finally {
            SessionManager.invoke(view, RowsReport.FILTER, "setReportFilterConfig",
                    Map.of("rows", List.of(Map.of("n", "keyword", "v", 1))));
        }
    }

    /** A chosen basedata field is named in the condition text. */
    @Test
    void conditionTextNamesTheChosenBasedata() {
        ReportView view = ReportFixture.open();
        // Currency 1 must be named Yuan in the condition text below.
        view.getModel().setValue("fcurrency", ORM.create().getById("bd_currency", 1L));
        ReportFixture.search(view, "x");
        assertEquals(List.of("Currency\uff1aYuan"), ReportFixture.invoked(view, ReportFixture.FILTER, "updateSearchCondition"));
    }

    /**
     * Returns the first action with the given name, or null when none was sent.
     */
    private static Map<?, ?> action(ReportView view, String name) {
        for (Object action : view.getActionResult()) {
            if (name.equals(((Map<?, ?>) action).get("a"))) {
                return (Map<?, ?>) action;
            }
        }
        return null;
    }
}
