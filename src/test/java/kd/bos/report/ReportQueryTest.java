/*
 * Runs the report's search through ReportFixture and checks what it sends and draws. It covers the
 * filter value passed to the data plug-in, the grid's column descriptions, the first page of rows
 * and the row count. It also checks how a user grid option is applied and how an empty required
 * field is handled. Each query the plug-in receives is kept in ReportFixture.QUERIES, so its size
 * tells whether a search reached the plug-in. Shared metadata and options are put back in finally
 * blocks.
 */
package kd.bos.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.ORM;
import kd.bos.param.ParameterReader;
import kd.bos.param.constant.UserParaType;

/** The filter's search queries the plug-in with the filter's values and draws the grid. */
class ReportQueryTest {

    @Test
    @SuppressWarnings("unchecked")
    void searchDrawsColumnsAndFirstPage() {
        ReportView view = ReportFixture.open();
        ReportFixture.search(view, "x");
        // The text given to search lands in the fname value of the first query's filter.
        assertEquals("x", ReportFixture.QUERIES.get(0).getFilter().getValue("fname"));

        List<String> columns = new ArrayList<>();
        // Each column becomes "dataIndex:type". A group column also adds its first child as "child
        // in group", so grp, which has no type, is followed by extra.
        for (Map<String, Object> column : (List<Map<String, Object>>) ReportFixture.gridColumns(view).get("columns")) {
            columns.add(column.get("dataIndex") + ":" + column.get("type"));
            if (column.get("children") != null) {
                columns.add(((List<Map<String, Object>>) column.get("children")).get(0).get("dataIndex") + " in group");
            }
        }
        assertEquals(List.of("fseq:integer", "name:text", "amount:decimal", "bizdate:date", "status:combofield", "currency:basedata",
                "grp:null", "extra in group"), columns);

        List<Map<String, Object>> rows = ReportFixture.rows(view);
        // rk numbers the rows from 1, and the first page holds two rows, c and a. The currency
        // column shows the basedata's name.
        assertEquals(List.of(1, 2), ReportFixture.column(rows, "rk"));
        assertEquals(List.of("c", "a"), ReportFixture.column(rows, "name"));
        assertEquals(List.of("Dollar", "Dollar"), ReportFixture.column(rows, "currency"));
        // datacount counts all five rows, not just the page.
        assertEquals(5, ReportFixture.lastData(view).get("datacount"));
    }

    @Test
    void userGridOptionSetByTheHostIsHonoured() {
        ReportView view = ReportFixture.open();
        DynamicObjectType type = new DynamicObjectType("bos_gridoptiontpl");
        type.addProperty(new DynamicSimpleProperty("iscellsum", Boolean.class, true));
        type.addProperty(new DynamicSimpleProperty("isshowzero", Boolean.class, true));
        DynamicObject option = new DynamicObject(type);
        option.set("iscellsum", false);
        option.set("isshowzero", false);
        // Stores the option for the current user, this form and the list control's grid, with both
        // flags false.
        ParameterReader.setUserOptionParameter(RequestContext.get().getCurrUserId(), ReportFixture.FORM, UserParaType.GRID,
                ReportFixture.LIST, option);
        // A zero amount in the first row (c) exercises isshowzero: it is drawn as "", while row a
        // keeps 10.
        ReportFixture.ROWS.get(0)[1] = BigDecimal.ZERO;
        try {
            ReportFixture.search(view, "x");
            assertEquals(false, ReportFixture.gridColumns(view).get("isCellSum"));
            assertEquals(List.of("", new BigDecimal("10")), ReportFixture.column(ReportFixture.rows(view), "amount"));
        } finally {
            // The registered option object is reset to true so later tests see the defaults.
            option.set("iscellsum", true);
            option.set("isshowzero", true);
        }
    }

    @Test
    void emptyRequiredFieldStopsTheSearch() {
        ReportView view = ReportFixture.open();
        BasedataProp currency = (BasedataProp) EntityMetadataCache.getDataEntityType(ReportFixture.FORM).getProperty("fcurrency");
        // mustInput is set on the cached entity metadata, so it is cleared in finally to keep
        // other tests unaffected.
        currency.setMustInput(true);
        try {
            // A blank name counts as empty, so the tip names both Name and Currency, and no query
            // reaches the plug-in.
            ReportFixture.search(view, " ");
            assertTrue(ReportFixture.QUERIES.isEmpty());
            assertEquals(List.of(Map.of("a", "showTipNotification", "p", List.of("请按要求填写“Name”、“Currency”。"))), view.getActionResult());

            // With a currency set and a name given, the same search passes the check and runs one
            // query.
            view.getModel().setValue("fcurrency", ORM.create().getById("bd_currency", 1L));
            ReportFixture.search(view, "x");
            assertEquals(1, ReportFixture.QUERIES.size());
        } finally {
            currency.setMustInput(false);
        }
    }
}
