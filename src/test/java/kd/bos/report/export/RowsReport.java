/*
 * Builds, on first use, the metadata of a small report and opens views of it for the export and
 * filter tests. open() saves the entity and form, binds them and caches the runtime metas, then
 * opens a fresh view each call; the data plug-in reads the public static fields rows, sheets and
 * qtyInGroup, so tests steer the report by setting these before searching. Because those fields
 * are static and shared, a test that changes sheets or qtyInGroup must reset them.
 */
package kd.bos.report.export;

import static kd.bos.example.DemoBill.ap;
import static kd.bos.example.DemoBill.item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportExportDataResult;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormMetadataCache;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.report.ReportEntity;
import kd.bos.metadata.report.ReportFilterAp;
import kd.bos.metadata.report.ReportFormAp;
import kd.bos.metadata.report.ReportListAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportShowParameter;

/**
 * A small report for the export and filter tests: a user-configurable filter panel with the text
 * field "keyword" in its common panel (shown in the condition text), and a list whose data plug-in
 * returns the rows the test gives under the columns Name | Amounts (Qty, Price with two decimals).
 */
public final class RowsReport {

    /**
     * Used as the entity number, the form key and the entity item's key.
     */
    public static final String FORM = "j12_rows_rpt";
    public static final String FILTER = "reportfilterap";
    public static final String LIST = "reportlistap";

    /** The rows the data plug-in returns: name, qty, price. */
    public static volatile List<Object[]> rows = new ArrayList<>();

    /** When set, the sheets the data plug-in exports (exportWithSheet), by sheet name. */
    public static volatile Map<String, List<Object[]>> sheets;

    /** When set, Qty lies in a group "qtys" of its own inside Amounts. */
    public static volatile boolean qtyInGroup;

    private RowsReport() {
    }

    /**
     * Row i holds "item" + i, qty i and price i.345; for example count 3 ends with "item3", 3 and
     * 3.345, which Price's scale of 2 shows as 3.35.
     */
    public static List<Object[]> rows(int count) {
        List<Object[]> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(new Object[] {"item" + i, new BigDecimal(i), new BigDecimal(i + ".345")});
        }
        return list;
    }

    /**
     * Synchronized so two callers cannot both find the entity missing and build the metadata
     * twice; later calls only open a new view.
     */
    public static synchronized ReportView open() {
        if (EntityMetadataCache.getDataEntityType(FORM) == null) {
            EntityMetadata entity = new EntityMetadata();
            entity.getItems().addAll(Arrays.asList(item(new ReportEntity(), FORM, FORM, null, "Rows"),
                    item(new TextField(), "j12kw", "keyword", FORM, "Keyword")));
            MetadataDao.save(entity, MetaCategory.Entity);
            FormMetadata form = new FormMetadata();
            form.setId(FORM + "_f");
            form.setKey(FORM);
            form.setName(new LocaleString("Rows"));
            ReportFormAp root = ap(new ReportFormAp(), FORM + "_f", FORM, "Rows");
            ReportFilterAp filter = ap(new ReportFilterAp(), "j12rfa", FILTER, "Filter");
            // Names keyword as a shown filter field; user configuration lets the filter tests hide
            // it per user.
            filter.setShowFilterFields("[\"keyword\"]");
            filter.setUserConfiguration(true);
            FieldAp keyword = ap(new FieldAp(), "j12kwap", "keyword", "Keyword");
            // The second entity item is the keyword TextField added above.
            keyword.setField((TextField) entity.getItems().get(1));
            FlexPanelAp panel = ap(new FlexPanelAp(), "j12cfp", "reportcommfilterpanelap", "Common");
            panel.getItems().add(keyword);
            filter.getItems().add(panel);
            root.getItems().add(filter);
            ReportListAp list = ap(new ReportListAp(), "j12rla", LIST, "Rows");
            list.setReportPlugin(RowsPlugin.class.getName());
            root.getItems().add(list);
            form.getItems().add(root);
            // Binds the form to the entity's runtime metadata read back after the save, so the
            // save must come first.
            form.bindEntityMetadata((EntityMetadata) MetadataDao.readRuntimeMeta(
                    MetadataDao.getIdByNumber(FORM, MetaCategory.Entity), MetaCategory.Entity));
            form.createIndex();
            MetadataDao.save(form, MetaCategory.Form);
            List<RuntimeFormMeta> metas = new ArrayList<>();
            // Runtime metas are put into the form cache so openReport finds the new form.
            root.buildRuntimeMeta(metas, "1.0");
            FormMetadataCache.putRuntimeMetas(metas);
        }
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.setFormId(FORM);
        return SessionManager.openReport(parameter);
    }

    public static void search(ReportView view) {
        SessionManager.invoke(view, FILTER, "search");
    }

    /** Returns the test's rows under the columns Name | Amounts (Qty, Price). */
    public static class RowsPlugin extends AbstractReportListDataPlugin {

        @Override
        public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
            // Each query returns a new list of the current rows, so changes to the rows list after
            // a query do not reach that data set.
            return new DataSet(RowMeta.of("name", "qty", "price"), new ArrayList<>(rows));
        }

        @Override
        public List<ReportExportDataResult> exportWithSheet(ReportQueryParam queryParam, Object selectedObj) {
            // Every test except the plug-in sheet test leaves sheets null, and null is returned
            // then.
            if (sheets == null) {
                return null;
            }
            List<ReportExportDataResult> result = new ArrayList<>();
            // Sheets are added in the map's iteration order, so a LinkedHashMap keeps the sheet
            // order the test gives.
            sheets.forEach((name, list) -> result.add(new ReportExportDataResult(name,
                    new DataSet(RowMeta.of("name", "qty", "price"), new ArrayList<>(list)))));
            return result;
        }

        @Override
        public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
            // Name is a text column with scale -1.
            columns.add(column(new ReportColumn(), "name", "text", "Name", -1));
            ReportColumnGroup amounts = new ReportColumnGroup();
            amounts.setFieldKey("amounts");
            amounts.setCaption(new LocaleString("Amounts"));
            // Without the flag qtys is Amounts itself, so Qty sits directly under Amounts; with it
            // Qty goes into a nested group that has a key but no caption.
            ReportColumnGroup qtys = amounts;
            if (qtyInGroup) {
                qtys = new ReportColumnGroup();
                qtys.setFieldKey("qtys");
                amounts.getChildren().add(qtys);
            }
            qtys.getChildren().add(column(new DecimalReportColumn(), "qty", "decimal", "Qty", 0));
            // Price is added after Qty or its group, so Amounts always lists Qty first.
            amounts.getChildren().add(column(new DecimalReportColumn(), "price", "decimal", "Price", 2));
            columns.add(amounts);
            return columns;
        }

        /**
         * Fills key, type, caption and scale on the column passed in and returns that same column.
         */
        private static ReportColumn column(ReportColumn column, String key, String type, String caption, int scale) {
            column.setFieldKey(key);
            column.setFieldType(type);
            column.setCaption(new LocaleString(caption));
            column.setScale(scale);
            return column;
        }
    }
}
