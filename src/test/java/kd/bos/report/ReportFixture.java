package kd.bos.report;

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
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.FlexReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.example.BalanceReport;
import kd.bos.example.DemoBill;
import kd.bos.form.FormMetadataCache;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.EntryFieldGroupAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.report.ReportCommFilterPanelAp;
import kd.bos.metadata.report.ReportEntity;
import kd.bos.metadata.report.ReportFilterAp;
import kd.bos.metadata.report.ReportFormAp;
import kd.bos.metadata.report.ReportListAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportView;

/**
 * A report form for the report tests: a filter with the required text field "fname" and the
 * basedata field "fcurrency" (bd_currency, shown in the condition text), and a list
 * of text, decimal (summed), date, combo and basedata (bd_currency) columns and a group of one
 * decimal column, whose data plug-in returns the rows the test gives.
 */
public final class ReportFixture {

    public static final String FORM = "t11_rpt";
    public static final String LIST = "reportlistap";
    public static final String FILTER = "reportfilterap";
    public static final String[] FIELDS = {"name", "amount", "bizdate", "status", "currency", "extra", "rowid", "pid", "flexdim"};

    /** The rows the data plug-in returns (values in the order of {@link #FIELDS}). */
    public static final List<Object[]> ROWS = new ArrayList<>();
    /** Set: the data plug-in adds the flex column "flexdim" (split by default). */
    public static boolean flex;
    /** The query parameters the data plug-in was queried with, in order. */
    public static final List<ReportQueryParam> QUERIES = new ArrayList<>();

    private ReportFixture() {
    }

    /**
     * The report's data plug-in: the fixture's rows, less those of another currency than a chosen
     * "fcurrency" and those not equal to a table-head filter item; sums the "amount" column.
     */
    public static class Plugin extends AbstractReportListDataPlugin {
        @Override
        public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
            QUERIES.add(queryParam);
            List<Object[]> rows = new ArrayList<>(ROWS);
            long currency = queryParam.getFilter().getLong("fcurrency");
            rows.removeIf(row -> currency != 0 && !row[4].equals(currency));
            for (FilterItemInfo item : queryParam.getFilter().getTableHeadFilterItems()) {
                int index = Arrays.asList(FIELDS).indexOf(item.getPropName());
                rows.removeIf(row -> !String.valueOf(row[index]).equals(String.valueOf(item.getValue())));
            }
            return new DataSet(RowMeta.of(FIELDS), rows);
        }

        @Override
        public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
            for (AbstractReportColumn column : columns) {
                if (column instanceof DecimalReportColumn && "amount".equals(((DecimalReportColumn) column).getFieldKey())) {
                    ((DecimalReportColumn) column).setSummary(1);
                }
            }
            if (flex) {
                FlexReportColumn column = new FlexReportColumn();
                column.setFieldKey("flexdim");
                column.setFieldType("flex");
                column.setCaption(new LocaleString("Dimensions"));
                column.setNeedSplit(true);
                column.setDefaultSplit(true);
                column.setFlexMaxShow("40");
                columns.add(column);
            }
            return columns;
        }
    }

    /**
     * Five rows in the order c, a, e, b, d: row n (a = 1) has amount 10 n, date 2024-01-0n, status
     * A (odd) or B, currency n % 2 + 1, extra n, row id n, parent id "0" and no flex value.
     */
    public static void fiveRows() {
        ROWS.clear();
        QUERIES.clear();
        flex = false;
        String[] names = {"c", "a", "e", "b", "d"};
        for (int i = 0; i < names.length; i++) {
            int n = names[i].charAt(0) - 'a' + 1;
            ROWS.add(new Object[] {names[i], new BigDecimal(n * 10), java.sql.Date.valueOf("2024-01-0" + n),
                    n % 2 == 0 ? "B" : "A", (long) (n % 2 + 1), new BigDecimal(n), String.valueOf(n), "0", null});
        }
    }

    /** Designs the report (once per run) and opens a new page of it with the five rows. */
    public static ReportView open() {
        design();
        fiveRows();
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.setFormId(FORM);
        return SessionManager.openReport(parameter);
    }

    /** Fills the filter's "fname" and runs the filter's search, as the browser does. */
    public static void search(ReportView view, String fname) {
        view.getModel().setValue("fname", fname);
        call(view, FILTER, "search");
    }

    /** Calls a control's method as the browser does, after forgetting the actions sent so far. */
    public static Object call(ReportView view, String key, String method, Object... args) {
        view.getClientProxy().clear();
        return SessionManager.invoke(view, key, method, args);
    }

    /** The rows of the last data map the list sent ("data" or "setVirtualData"). */
    public static List<Map<String, Object>> rows(ReportView view) {
        return DemoBill.rowsOf(lastData(view));
    }

    /** The last data map the list sent ("data" or "setVirtualData"), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastData(ReportView view) {
        Map<String, Object> found = null;
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if (p.size() == 3 && LIST.equals(p.get(0)) && "data".equals(p.get(1))) {
                found = (Map<String, Object>) p.get(2);
            } else if (p.size() == 3 && LIST.equals(p.get(0)) && "setVirtualData".equals(p.get(1))) {
                found = (Map<String, Object>) ((List<Object>) p.get(2)).get(0);
            }
        }
        return found;
    }

    /** The arguments of the last client method the control invoked under this name, or null. */
    @SuppressWarnings("unchecked")
    public static List<Object> invoked(ReportView view, String key, String method) {
        List<Object> found = null;
        for (Object action : view.getActionResult()) {
            Map<String, Object> a = (Map<String, Object>) action;
            List<Object> p = (List<Object>) a.get("p");
            if ("InvokeControlMethod".equals(a.get("a")) && key.equals(p.get(0)) && method.equals(p.get(1))) {
                found = (List<Object>) p.get(2);
            }
        }
        return found;
    }

    /** The arguments of the list's last "createGridColumns", or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> gridColumns(ReportView view) {
        Map<String, Object> found = null;
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if (p.size() == 1 && p.get(0) instanceof Map && "createGridColumns".equals(((Map<String, Object>) p.get(0)).get("methodname"))) {
                found = ((Map<String, Object>[]) ((Map<String, Object>) p.get(0)).get("args"))[0];
            }
        }
        return found;
    }

    /** The values of one column of the rows. */
    public static List<Object> column(List<Map<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.get(key)));
        return values;
    }

    private static synchronized void design() {
        if (FormMetadataCache.getFormConfig(FORM) != null && EntityMetadataCache.getDataEntityType(FORM) != null) {
            return;
        }
        BalanceReport.prepare();
        EntityMetadata entity = new EntityMetadata();
        entity.getItems().addAll(Arrays.asList(item(new ReportEntity(), FORM, FORM, null, "T11 report"),
                item(new TextField(), "t11f1", "fname", FORM, "Name"), item(currency(), "t11f2", "fcurrency", FORM, "Currency")));
        MetadataDao.save(entity, MetaCategory.Entity);
        ((FieldProp) EntityMetadataCache.getDataEntityType(FORM).getProperty("fname")).setMustInput(true);

        FormMetadata form = new FormMetadata();
        form.setId(FORM + "_f");
        form.setKey(FORM);
        form.setName(new LocaleString("T11 report"));
        ReportFormAp root = ap(new ReportFormAp(), FORM + "_f", FORM, "T11 report");
        ReportFilterAp filter = ap(new ReportFilterAp(), "t11rfa", FILTER, "Filter");
        filter.setFilterMustInput(true);
        filter.setShowFilterFields("[\"fcurrency\"]");
        ReportCommFilterPanelAp panel = ap(new ReportCommFilterPanelAp(), "t11cp", "reportcommfilterpanelap", null);
        panel.getItems().add(field("t11fa", "fname", new TextField()));
        panel.getItems().add(field("t11fb", "fcurrency", currency()));
        filter.getItems().add(panel);
        root.getItems().add(filter);
        ReportListAp list = ap(new ReportListAp(), "t11rla", LIST, "Rows");
        list.setReportPlugin(Plugin.class.getName());
        list.setSplitPage(true);
        list.setPageRows(2);
        list.setColSort(true);
        list.setColFilter(true);
        list.setSelectedAll(true);
        ComboField status = new ComboField();
        status.getItems().add(new ComboItem(0, new LocaleString("Open"), "A"));
        status.getItems().add(new ComboItem(1, new LocaleString("Closed"), "B"));
        list.getItems().addAll(Arrays.asList(field("t11c1", "name", new TextField()), field("t11c2", "amount", new DecimalField()),
                field("t11c3", "bizdate", new DateField()), field("t11c4", "status", status), field("t11c5", "currency", currency())));
        EntryFieldGroupAp group = ap(new EntryFieldGroupAp(), "t11g", "grp", "Group");
        group.getItems().add(field("t11c6", "extra", new DecimalField()));
        list.getItems().add(group);
        root.getItems().add(list);
        form.getItems().add(root);
        form.bindEntityMetadata((EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(FORM, MetaCategory.Entity), MetaCategory.Entity));
        form.createIndex();
        MetadataDao.save(form, MetaCategory.Form);
        List<RuntimeFormMeta> metas = new ArrayList<>();
        root.buildRuntimeMeta(metas, "1.0");
        FormMetadataCache.putRuntimeMetas(metas);
    }

    private static FieldAp field(String id, String key, Field<?> field) {
        field.setId(id + "_fld");
        field.setKey(key);
        field.setName(new LocaleString(key));
        FieldAp ap = key.startsWith("f") ? new FieldAp() : new EntryFieldAp();
        ap.setField(field);
        return ap(ap, id, key, key);
    }

    private static BasedataField currency() {
        BasedataField currency = new BasedataField();
        currency.setBaseEntityId("bd_currency");
        return currency;
    }
}
