/*
 * Drives the report form from ReportFixture through its controls as the browser would, then reads
 * what the list sent back. Column definitions come from the last "createGridColumns", rows from
 * the last data action, and the settings from the dialog's "gridConfig" parameter. The tests cover
 * the column settings dialog and its callback, widths and order kept through GridConfigDAO, the
 * split of a flex column into one column per dimension, plug-ins that reshape groups after the
 * columns are created, and a system switch that keeps split columns whole. The fixture's static
 * rows and flex flag are shared and are reset by each open. Every test that stores settings or a
 * system property removes it in a finally block.
 */
package kd.bos.report;

import static kd.bos.report.ReportFixture.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.operate.GridConfigurationRow;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.property.FlexProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.userconfig.GridConfigDAO;

/** The column settings dialog and its callback, kept widths and order, the flex column split. */
class ReportColumnsTest {

    @Test
    @SuppressWarnings("unchecked")
    void columnSettingsWidthsAndFlexSplit() {
        ReportView view = ReportFixture.open();
        // Both steps must come after open, because open's fiveRows sets flex back to false. flex
        // makes the data plug-in add the flex column.
        flexField();
        ReportFixture.flex = true;
        DynamicObject flexData = new DynamicObject(new DynamicObjectType("flexdata"));
        flexData.set("fdept", "D1");
        flexData.set("fproj", "P1");
        // Index 8 is "flexdim" in FIELDS, and row 0 is the one named "c". The keys fdept and fproj
        // match the flex fields that flexField gives the dimensions.
        ReportFixture.ROWS.get(0)[8] = flexData;
        ReportFixture.search(view, "x");
        ReportList list = view.getControl(ReportFixture.LIST);
        try {
            Map<String, Map<String, Object>> columns = byKey(ReportFixture.gridColumns(view));
            // The flex column becomes a group. Each child key is the field key, "___", and then
            // the dimension number.
            assertEquals(List.of("flexdim___dept", "flexdim___proj"), keys((List<Map<String, Object>>) columns.get("flexdim").get("children")));
            Map<String, Object> first = ReportFixture.rows(view).get(0);
            assertEquals(List.of("D1", "P1"), List.of(first.get("flexdim___dept"), first.get("flexdim___proj")));

            // The posted width "120.7" is kept in the dialog's config as 120, so the fraction is
            // dropped.
            call(view, ReportFixture.LIST, "listFieldsControl", List.of(Map.of("k", "name", "w", "120.7")));
            // The settings dialog is the last form shown.
            FormShowParameter dialog = view.getShownForms().get(view.getShownForms().size() - 1);
            assertEquals("ide_gridconfig", dialog.getFormId());
            List<GridConfigurationRow> config = SerializationUtils.fromJsonStringToList((String) dialog.getCustomParam("gridConfig"), GridConfigurationRow.class);
            assertEquals(120, config.stream().filter(r -> "name".equals(r.getFieldKey())).findFirst().get().getColWidth());
            // The group "grp" is a row of its own, and its single column "extra" is nested as its
            // child.
            GridConfigurationRow grp = config.stream().filter(r -> "grp".equals(r.getFieldKey())).findFirst().get();
            assertEquals("extra", grp.getChildren().get(0).getFieldKey());
            // Rows sent by a virtual data request must still carry the split flex values.
            call(view, ReportFixture.LIST, "getVirtualData", 0, 2);
            assertEquals("D1", ReportFixture.rows(view).get(0).get("flexdim___dept"));

            config.stream().filter(r -> "bizdate".equals(r.getFieldKey())).findFirst().get().setHide(true);
            // Clearing the client proxy means gridColumns can only find columns sent by the
            // callback, not those sent by the earlier search.
            view.getClientProxy().clear();
            list.closedCallBack(new ClosedCallBackEvent(view, "reportFieldControl",
                    Map.of("action", "setConfig", "gridConfig", SerializationUtils.toJsonString(config))));
            // With action "setConfig", the callback applies the edited config: the hidden bizdate
            // is sent as not visible, and amount stays visible.
            assertEquals(false, byKey(ReportFixture.gridColumns(view)).get("bizdate").get("visible"));
            assertEquals(true, byKey(ReportFixture.gridColumns(view)).get("amount").get("visible"));

            call(view, ReportFixture.LIST, "postColWidth", "amount", "150");
            // A width posted for the group key is stored on the group's own row.
            call(view, ReportFixture.LIST, "postColWidth", "grp", "90");
            assertEquals(90, new GridConfigDAO().getGridConfig(ReportFixture.FORM, list.getEntryKey()).stream().filter(r -> "grp".equals(r.getFieldKey())).findFirst().get().getColWidth());
            // fseq is posted but is not kept as a saved row. The saved order starts amount,
            // bizdate, name, and amount keeps the width of 150 posted before.
            call(view, ReportFixture.LIST, "postColsInfo", List.of(Map.of("k", "fseq"), Map.of("k", "amount"), Map.of("k", "name")));
            List<GridConfigurationRow> saved = new GridConfigDAO().getGridConfig(ReportFixture.FORM, list.getEntryKey());
            assertEquals(List.of("amount", "bizdate", "name"), saved.stream().map(GridConfigurationRow::getFieldKey).toList().subList(0, 3));
            assertEquals(150, saved.get(0).getColWidth());
        } finally {
            // The action "reset" with an empty config clears the stored settings. After it, the
            // columns must again include fseq and flexdim, and the stored config must be empty.
            call(view, ReportFixture.LIST, "closedCallBack", new ClosedCallBackEvent(view, "reportFieldControl", Map.of("action", "reset", "gridConfig", "[]")));
        }
        assertTrue(byKey(ReportFixture.gridColumns(view)).keySet().containsAll(List.of("fseq", "flexdim")));
        assertEquals(List.of(), new GridConfigDAO().getGridConfig(ReportFixture.FORM, list.getEntryKey()));
    }

    /** Puts the group "grp", merged into its one column, inside a new group "outer" with "currency". */
    public static class NestGroup extends AbstractReportFormPlugin {
        @Override
        public void afterCreateColumn(CreateColumnEvent event) {
            List<AbstractReportColumn> columns = event.getColumns();
            // The loop starts at 1 so a column always exists before a match. Each match removes
            // two columns and inserts one, which leaves the next original column at index i.
            for (int i = 1; i < columns.size(); i++) {
                if (columns.get(i) instanceof ReportColumnGroup && "grp".equals(((ReportColumnGroup) columns.get(i)).getFieldKey())) {
                    ((ReportColumnGroup) columns.get(i)).getChildren().get(0).setHideSingleColumnRow(true);
                    ReportColumnGroup outer = new ReportColumnGroup();
                    outer.setFieldKey("outer");
                    AbstractReportColumn group = columns.remove(i);
                    // The group is removed first, at i. Then the column before it moves down to
                    // i-1 and is removed. Both become children of outer, in their old order, and
                    // outer takes their place.
                    outer.setChildren(new ArrayList<>(List.of(columns.remove(i - 1), group)));
                    columns.add(i - 1, outer);
                }
            }
        }
    }

    /** A user setting on a merged group applies to its column also inside another group. */
    @Test
    @SuppressWarnings("unchecked")
    void nestedMergedGroupTakesItsSetting() {
        ReportView view = ReportFixture.open();
        view.registerPlugIn(new NestGroup());
        GridConfigurationRow outer = new GridConfigurationRow(new LocaleString("O"), 0, "default", "outer", false, false);
        outer.setChildren(new ArrayList<>(List.of(new GridConfigurationRow(new LocaleString("G"), 0, "default", "grp", true, false))));
        // The settings are saved before the search under outer with the child grp. The grp row
        // differs from outer only in its first flag. The test expects grp's column "extra", found
        // among outer's children, to come out not visible.
        new GridConfigDAO().saveGridConfig(ReportFixture.FORM, ReportFixture.LIST, new ArrayList<>(List.of(outer)));
        try {
            ReportFixture.search(view, "x");
            List<Map<String, Object>> children = (List<Map<String, Object>>) byKey(ReportFixture.gridColumns(view)).get("outer").get("children");
            assertEquals(false, children.stream().filter(c -> "extra".equals(c.get("dataIndex"))).findFirst().get().get("visible"));
        } finally {
            new GridConfigDAO().deleteGridConfig(ReportFixture.FORM, ReportFixture.LIST);
        }
    }

    /** A saved column whose header is blank is skipped; the saved settings after it still apply. */
    @Test
    void settingsAfterABlankHeaderedColumnStay() {
        ReportView view = ReportFixture.open();
        view.registerPlugIn(new AbstractReportFormPlugin() {
            @Override
            public void afterCreateColumn(CreateColumnEvent event) {
                // The caption is set to a single space, so the name column has a blank header.
                event.getColumns().stream().filter(c -> c instanceof ReportColumn && "name".equals(((ReportColumn) c).getFieldKey()))
                        .forEach(c -> c.setCaption(new LocaleString(" ")));
            }
        });
        // The blank-headed name comes first and is skipped. amount comes after it, and its saved
        // width of 77 must still reach the dialog.
        new GridConfigDAO().saveGridConfig(ReportFixture.FORM, ReportFixture.LIST, new ArrayList<>(List.of(
                new GridConfigurationRow(new LocaleString("N"), 0, "default", "name", false, false),
                new GridConfigurationRow(new LocaleString("A"), 77, "default", "amount", false, false))));
        try {
            ReportFixture.search(view, "x");
            // An empty column list still opens the settings dialog with the config that is
            // currently in effect.
            call(view, ReportFixture.LIST, "listFieldsControl", List.of());
            FormShowParameter dialog = view.getShownForms().get(view.getShownForms().size() - 1);
            List<GridConfigurationRow> config = SerializationUtils.fromJsonStringToList((String) dialog.getCustomParam("gridConfig"), GridConfigurationRow.class);
            assertEquals(77, config.stream().filter(r -> "amount".equals(r.getFieldKey())).findFirst().get().getColWidth());
        } finally {
            new GridConfigDAO().deleteGridConfig(ReportFixture.FORM, ReportFixture.LIST);
        }
    }

    /** An empty group before the group "grp" of one column does not keep "grp" from collapsing. */
    @Test
    void groupAfterAnEmptyGroupCollapses() {
        ReportView view = ReportFixture.open();
        view.registerPlugIn(new AbstractReportFormPlugin() {
            @Override
            public void afterCreateColumn(CreateColumnEvent event) {
                List<AbstractReportColumn> columns = event.getColumns();
                // This relies on grp being the last column that the report creates.
                ReportColumnGroup grp = (ReportColumnGroup) columns.get(columns.size() - 1);
                grp.getChildren().get(0).setHideSingleColumnRow(true);
                // An empty group is put just before grp, so grp is no longer the last column. The
                // test expects grp to collapse anyway: "extra" must appear at the top level and
                // "grp" must not.
                columns.add(columns.size() - 1, new ReportColumnGroup());
            }
        });
        ReportFixture.search(view, "x");
        Map<String, Map<String, Object>> columns = byKey(ReportFixture.gridColumns(view));
        assertTrue(columns.containsKey("extra") && !columns.containsKey("grp"), columns.keySet().toString());
    }

    /** The system switch that closes all split columns keeps a splittable flex column whole. */
    @Test
    void closeAllSplitSwitchKeepsFlexColumnWhole() {
        ReportView view = ReportFixture.open();
        flexField();
        ReportFixture.flex = true;
        // The property is global to the JVM, so the finally block clears it for the other tests.
        System.setProperty("is_need_close_all_splitcolumn", "true");
        try {
            ReportFixture.search(view, "x");
            // With the switch on, the flex column has no children even though it asks to be split
            // by default.
            assertEquals(null, byKey(ReportFixture.gridColumns(view)).get("flexdim").get("children"));
        } finally {
            System.clearProperty("is_need_close_all_splitcolumn");
        }
    }

    /** The report entity's flex field "flexdim" of flex type 711: dimensions dept and proj. */
    private static void flexField() {
        // The entity type is cached and shared by the tests, so the property is added only the
        // first time.
        MainEntityType type = EntityMetadataCache.getDataEntityType(ReportFixture.FORM);
        if (type.getProperty("flexdim") != null) {
            return;
        }
        List<FlexProperty> dimensions = new ArrayList<>();
        for (String number : new String[] {"dept", "proj"}) {
            FlexProperty dimension = new FlexProperty();
            dimension.setNumber(number);
            dimension.setName(new LocaleString(number));
            dimension.setGLName(number);
            dimension.setFlexField("f" + number);
            dimension.setValueType("3");
            dimensions.add(dimension);
        }
        // The dimensions are registered under flex type 711, the same id given to the field below.
        FlexEntityMetaUtils.putFlexProperties(711, dimensions);
        FlexProp flex = new FlexProp();
        flex.setName("flexdim");
        flex.setFlexTypeId(711);
        type.addProperty(flex);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> byKey(Map<String, Object> args) {
        Map<String, Map<String, Object>> map = new java.util.HashMap<>();
        for (Map<String, Object> column : (List<Map<String, Object>>) args.get("columns")) {
            map.put((String) column.get("dataIndex"), column);
        }
        return map;
    }

    /**
     * Returns the dataIndex of each column in its order, without descending into children.
     */
    private static List<Object> keys(List<Map<String, Object>> columns) {
        List<Object> keys = new ArrayList<>();
        columns.forEach(c -> keys.add(c.get("dataIndex")));
        return keys;
    }
}
