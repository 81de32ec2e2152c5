/*
 * Checks three report plug-in behaviours. A masked cell's clear text goes only to the user the
 * mask names. Each report event reaches only the plug-ins that override it. The Qing plug-in
 * copies a show parameter into its control. Masking state is held by PrivacyCenterUtils outside
 * the view, so the masking test undoes it in a finally block. In the event test, each plug-in
 * records what it hears in its own list.
 */
package kd.bos.report;

import static kd.bos.report.ReportFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.QingAnalysis;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.report.plugin.ReportQingFormPlugin;
import kd.bos.report.plugin.ReportViewPluginProxy;

/** A masked cell in clear, the report plug-in dispatch, the Qing plug-in's data source. */
class ReportPluginsTest {

    @Test
    void plainTextOnlyForUsersAllowed() {
        ReportView view = ReportFixture.open();
        long user = RequestContext.get().getCurrUserId();
        // A mask naming a different user id shows "*" in the name cells, and getPlainText for row
        // 2 gets no setPlainText reply.
        PrivacyCenterUtils.maskField(ReportFixture.FORM, "name", user + 1);
        try {
            ReportFixture.search(view, "x");
            assertEquals(List.of("*", "*"), ReportFixture.column(ReportFixture.rows(view), "name"));
            call(view, ReportFixture.LIST, "getPlainText", 2, "name", null);
            assertEquals(null, ReportFixture.invoked(view, ReportFixture.LIST, "setPlainText"));

            // Naming the current user in the mask makes the same request answer with the clear
            // value "a", which belongs to row 2, the second row shown (c, a).
            PrivacyCenterUtils.maskField(ReportFixture.FORM, "name", user);
            call(view, ReportFixture.LIST, "getPlainText", 2, "name", null);
            assertEquals(List.of(Map.of("fieldstates", List.of(Map.of("v", "a", "r", 2, "k", "name")))),
                    ReportFixture.invoked(view, ReportFixture.LIST, "setPlainText"));
        } finally {
            // Unmasking keeps the mask from reaching later tests that search the same form.
            PrivacyCenterUtils.unmaskField(ReportFixture.FORM, "name");
        }
    }

    /** Overrides two report events. */
    public static class Overriding extends AbstractReportFormPlugin {
        /**
         * Holds the events heard, in the order they arrive; the test compares it with the events
         * this class overrides.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void beforeQuery(ReportQueryParam queryParam) {
            heard.add("beforeQuery");
        }

        @Override
        public void resetColumns(List<AbstractReportColumn> columns) {
            heard.add("resetColumns");
        }
    }

    /** Overrides afterQuery only. */
    public static class Plain extends AbstractReportFormPlugin {
        final List<String> heard = new ArrayList<>();

        @Override
        public void afterQuery(ReportQueryParam queryParam) {
            heard.add("afterQuery");
        }
    }

    @Test
    void eventsReachThePluginsOverridingThem() {
        ReportView view = ReportFixture.open();
        Overriding overriding = new Overriding();
        Plain plain = new Plain();
        view.registerPlugIn(overriding);
        view.registerPlugIn(plain);
        ReportFixture.search(view, "x");
        ((ReportViewPluginProxy) view.getPluginProxy()).fireResetColumns(new ArrayList<>());
        // resetColumns is fired straight through the proxy with an empty column list after the
        // search. afterQuery is absent here, and Plain hears only afterQuery, so each plug-in gets
        // just the events it overrides.
        assertEquals(List.of("beforeQuery", "resetColumns"), overriding.heard);
        assertEquals(List.of("afterQuery"), plain.heard);
    }

    @Test
    void qingPluginSetsItsDataSource() {
        FormShowParameter parameter = new FormShowParameter();
        // The "value" custom parameter carries the data source name the plug-in is expected to
        // set.
        parameter.setCustomParam("value", "my.qing.DataSource");
        FormView view = new FormView(parameter, new FormViewPluginProxy());
        QingAnalysis qing = new QingAnalysis();
        qing.setKey("qinganalysisap");
        // The control is added under key qinganalysisap, and the plug-in is registered before
        // initialize runs; the assertion shows that initialize is where the data source is written
        // to the control.
        view.addControl(qing);
        ReportQingFormPlugin plugin = new ReportQingFormPlugin();
        view.registerPlugIn(plugin);
        plugin.initialize();
        assertEquals("my.qing.DataSource", qing.getQingDatasourcePlugin());
    }
}
