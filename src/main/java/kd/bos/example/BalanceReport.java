/*
 * Defines a demo account-balance report end to end: base data and balance entities, seed rows, and
 * a report form whose runtime metadata is built and cached, then opens that form in a session.
 * prepare runs the steps in a fixed order. defineEntities saves entity metadata through
 * MetadataDao. insertRows reads those types back from EntityMetadataCache and writes rows with
 * BusinessDataWriter. designReportForm reads the report entity's runtime metadata and stores the
 * built form metas in FormMetadataCache, where openReport finds them by REPORT. search, fetchRows
 * and exportExcel then drive the opened view through SessionManager.invoke, using the control keys
 * declared below.
 */
package kd.bos.example;

import static kd.bos.example.DemoBill.ap;
import static kd.bos.example.DemoBill.basedataRow;
import static kd.bos.example.DemoBill.item;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.Plugin;
import kd.bos.form.FormMetadataCache;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.control.ChartAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.report.ReportEntity;
import kd.bos.metadata.report.ReportFilterAp;
import kd.bos.metadata.report.ReportFormAp;
import kd.bos.metadata.report.ReportListAp;
import kd.bos.metadata.report.ReportTreeAp;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.ORM;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.demo.DemoReport;
import kd.bos.report.demo.DemoReportLeftListDataPlugin;
import kd.bos.report.demo.DemoReportListDataPlugin;
import kd.bos.report.demo.DemoReportTreeDataPlugin;

/**
 * The host's account-balance report: the bd_ base data and gl_balance entities with a few rows,
 * a report form whose list runs the project's DemoReportListDataPlugin, built into runtime
 * metadata and opened. Tests reuse these steps.
 */
public final class BalanceReport {

    /**
     * Serves as the report entity's number and key, the form key, and the form id openReport asks
     * for.
     */
    public static final String REPORT = "demo_balance_rpt";
    /**
     * These keys must match the ones designReportForm gives its controls, because search,
     * fetchRows and exportExcel invoke controls by them.
     */
    public static final String FILTER_KEY = "reportfilterap";
    public static final String LIST_KEY = "reportlistap";
    public static final String LEFT_KEY = "leftlistap";
    public static final String TREE_KEY = "reporttreeap";

    private BalanceReport() {
    }

    /**
     * bd_currency, bd_accountview (a tree by parent), the book with its accounting policy and book
     * type, gl_balance, gl_accountbalance5 and the report's filter entity.
     */
    public static void defineEntities() {
        // basedata adds the number and name fields to every entity; the extra items here only need
        // ids that do not clash with those (number+"1", number+"2").
        save(basedata("bd_currency", "Currency", item(new IntegerField(), "cur3", "amtprecision", "bd_currency", "Precision")));
        // The account's parent points back to bd_accountview itself; insertRows uses it to hang
        // cash and bank under assets.
        save(basedata("bd_accountview", "Account", ref("acv3", "parent", "bd_accountview", "bd_accountview")));
        // Saved from referenced to referencing: the book points to a policy and a book type, and
        // those point to currencies.
        save(basedata("gl_accountingpolicie", "Accounting policy", ref("pol3", "basecurrency", "gl_accountingpolicie", "bd_currency")));
        save(basedata("bd_accountbookstype", "Book type", ref("abt3", "reportcurrency", "bd_accountbookstype", "bd_currency")));
        save(basedata("bd_accountbooks", "Book", ref("ab3", "accountingpolicie", "bd_accountbooks", "gl_accountingpolicie"),
                ref("ab4", "bookstype", "bd_accountbooks", "bd_accountbookstype")));
        // These are built inline rather than with ref because ref uses the key as the caption, and
        // these fields need their own captions.
        BasedataField account = item(new BasedataField(), "gb4", "account", "gl_balance", "Account");
        account.setBaseEntityId("bd_accountview");
        BasedataField currency = item(new BasedataField(), "gb5", "currency", "gl_balance", "Currency");
        currency.setBaseEntityId("bd_currency");
        EntityMetadata balance = new EntityMetadata();
        // book is a plain big-int id (insertRows stores 1L) and booktype plain text, not
        // references.
        balance.getItems().addAll(Arrays.asList(item(new MainEntity(), "gl_balance", "gl_balance", null, "Balance"),
                item(new BigIntField(), "gb1", "book", "gl_balance", "Book"),
                item(new TextField(), "gb2", "booktype", "gl_balance", "Book type"),
                item(new IntegerField(), "gb3", "period", "gl_balance", "Period"), account, currency));
        // Twelve amounts: begin, debit, credit and end for each of the for, local and rpt sides,
        // exactly the names balance() fills.
        for (String amount : new String[] {"beginfor", "beginlocal", "debitfor", "debitlocal", "creditfor", "creditlocal", "endfor", "endlocal",
                "beginrpt", "debitrpt", "creditrpt", "endrpt"}) {
            balance.getItems().add(item(new DecimalField(), "gb_" + amount, amount, "gl_balance", amount));
        }
        save(balance);
        // Lists which account and currency pairs book 1 has; the rows are inserted alongside
        // gl_balance.
        EntityMetadata balance5 = new EntityMetadata();
        balance5.getItems().addAll(Arrays.asList(item(new MainEntity(), "gl_accountbalance5", "gl_accountbalance5", null, "Account balance"),
                item(new BigIntField(), "gab1", "book", "gl_accountbalance5", "Book"),
                ref("gab2", "account", "gl_accountbalance5", "bd_accountview"), ref("gab3", "currency", "gl_accountbalance5", "bd_currency")));
        save(balance5);
        // The report's filter entity: its book field backs the filter panel and its account field
        // backs the list column.
        EntityMetadata report = new EntityMetadata();
        report.getItems().addAll(Arrays.asList(item(new ReportEntity(), REPORT, REPORT, null, "Account balance"),
                ref("rf1", "book", REPORT, "bd_accountbooks"), ref("rf2", "account", REPORT, "bd_accountview")));
        save(report);
    }

    /**
     * Four currencies, two accounts under a parent, book 1 (local currency CNY, report currency
     * KWD) and three balances of it (the last in JPY), each also listed in gl_accountbalance5.
     */
    public static void insertRows() {
        // Reading types from the metadata cache requires defineEntities to have run first.
        MainEntityType currencyType = EntityMetadataCache.getDataEntityType("bd_currency");
        DynamicObject cny = basedataRow(currencyType, 1L, "CNY", "Yuan");
        // Amount precisions: CNY 2, USD 2, KWD 3, JPY 0.
        cny.set("amtprecision", 2);
        DynamicObject usd = basedataRow(currencyType, 2L, "USD", "Dollar");
        usd.set("amtprecision", 2);
        DynamicObject kwd = basedataRow(currencyType, 3L, "KWD", "Dinar");
        kwd.set("amtprecision", 3);
        DynamicObject jpy = basedataRow(currencyType, 4L, "JPY", "Yen");
        jpy.set("amtprecision", 0);
        BusinessDataWriter.save(currencyType, new Object[] {cny, usd, kwd, jpy});
        MainEntityType accountType = EntityMetadataCache.getDataEntityType("bd_accountview");
        DynamicObject assets = basedataRow(accountType, 10L, "1000", "Current assets");
        DynamicObject cash = basedataRow(accountType, 11L, "1001", "Cash");
        DynamicObject bank = basedataRow(accountType, 12L, "1002", "Bank");
        // The parent is set as the row object itself, and all three accounts are saved in one
        // batch.
        cash.set("parent", assets);
        bank.set("parent", assets);
        BusinessDataWriter.save(accountType, new Object[] {assets, cash, bank});
        // The policy, book type and book each take id 1 and are saved one at a time with their own
        // type.
        DynamicObject policy = basedataRow(EntityMetadataCache.getDataEntityType("gl_accountingpolicie"), 1L, "P1", "Policy");
        policy.set("basecurrency", cny);
        BusinessDataWriter.save(policy.getDynamicObjectType(), new Object[] {policy});
        DynamicObject bookType = basedataRow(EntityMetadataCache.getDataEntityType("bd_accountbookstype"), 1L, "T1", "Main book");
        bookType.set("reportcurrency", kwd);
        BusinessDataWriter.save(bookType.getDynamicObjectType(), new Object[] {bookType});
        DynamicObject book = basedataRow(EntityMetadataCache.getDataEntityType("bd_accountbooks"), 1L, "B1", "Book 1");
        book.set("accountingpolicie", policy);
        book.set("bookstype", bookType);
        BusinessDataWriter.save(book.getDynamicObjectType(), new Object[] {book});
        MainEntityType balance5Type = EntityMetadataCache.getDataEntityType("gl_accountbalance5");
        List<DynamicObject> listed = new ArrayList<>();
        // Three pairs give ids 501, 502 and 503, because listed.size() grows by one each pass;
        // book 1L matches the book row's id.
        for (DynamicObject[] pair : new DynamicObject[][] {{cash, cny}, {bank, cny}, {bank, jpy}}) {
            DynamicObject obj = new DynamicObject(balance5Type, 501L + listed.size());
            obj.set("book", 1L);
            obj.set("account", pair[0]);
            obj.set("currency", pair[1]);
            listed.add(obj);
        }
        BusinessDataWriter.save(balance5Type, listed.toArray());
        MainEntityType balanceType = EntityMetadataCache.getDataEntityType("gl_balance");
        // End balances: cash CNY 1000+250-100=1150, bank CNY 5000+1200-700=5500, bank JPY
        // 300+40-90=250.
        BusinessDataWriter.save(balanceType, new Object[] {
            balance(balanceType, 1001L, cash, cny, "1000", "250", "100"),
            balance(balanceType, 1002L, bank, cny, "5000", "1200", "700"),
            balance(balanceType, 1003L, bank, jpy, "300", "40", "90")});
    }

    /**
     * The report form (filter; list, left list and tree running the demo data plug-ins; the four
     * charts the demo form plug-in fills), built and stored.
     */
    public static List<RuntimeFormMeta> designReportForm() {
        FormMetadata form = new FormMetadata();
        form.setId("demo_balance_rpt_f");
        form.setKey(REPORT);
        form.setName(new LocaleString("Account balance"));
        // The root control reuses the form id as its own id and REPORT as its key.
        ReportFormAp root = ap(new ReportFormAp(), "demo_balance_rpt_f", REPORT, "Account balance");
        // The report entity is resolved by number to its id and read as runtime metadata; this
        // fails unless defineEntities saved it.
        EntityMetadata entity = (EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(REPORT, MetaCategory.Entity), MetaCategory.Entity);
        ReportFilterAp filter = ap(new ReportFilterAp(), "rfa", FILTER_KEY, "Filter");
        filter.getItems().add(ap(new FieldAp(), "rfb", "book", "Book"));
        root.getItems().add(filter);
        ReportListAp list = ap(new ReportListAp(), "rla", LIST_KEY, "Balances");
        // The list gets its rows from this data plug-in, named by class; the left list and the
        // tree get theirs the same way.
        list.setReportPlugin(DemoReportListDataPlugin.class.getName());
        EntryFieldAp accountColumn = ap(new EntryFieldAp(), "rlc", "account", "Account");
        // The column is tied to the entity's account field so the list knows how to show it.
        accountColumn.setField(entity.getFieldByKey("account"));
        list.getItems().add(accountColumn);
        root.getItems().add(list);
        ReportListAp left = ap(new ReportListAp(), "rll", LEFT_KEY, "Accounts");
        left.setReportPlugin(DemoReportLeftListDataPlugin.class.getName());
        root.getItems().add(left);
        ReportTreeAp tree = ap(new ReportTreeAp(), "rta", TREE_KEY, "Account tree");
        tree.setReportPlugin(DemoReportTreeDataPlugin.class.getName());
        root.getItems().add(tree);
        // Yields the keys barchartap, histogramchartap, pointlinechartap and piechartap, with ids
        // such as rcbar.
        for (String chartType : new String[] {"bar", "histogram", "pointline", "pie"}) {
            ChartAp chart = ap(new ChartAp(), "rc" + chartType, chartType + "chartap", chartType + " chart");
            chart.setChartType(chartType);
            root.getItems().add(chart);
        }
        form.getItems().add(root);
        // Binding and indexing come before the save and the build, so the stored form and the
        // built metas both carry the entity's fields.
        form.bindEntityMetadata(entity);
        form.createIndex();
        MetadataDao.save(form, MetaCategory.Form);
        List<RuntimeFormMeta> metas = new ArrayList<>();
        // Builds the runtime metas at version "1.0" and caches them; without the cache step,
        // openReport would find no form.
        root.buildRuntimeMeta(metas, "1.0");
        FormMetadataCache.putRuntimeMetas(metas);
        return metas;
    }

    /** Opens the report form with the demo form plug-in DemoReport. */
    public static ReportView openReport() {
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.setFormId(REPORT);
        // Attaches DemoReport as a form plug-in through the show parameter, not in the stored
        // form.
        Plugin plugin = new Plugin();
        plugin.setClassName(DemoReport.class.getName());
        parameter.getFormConfig().getPlugins().add(plugin);
        return SessionManager.openReport(parameter);
    }

    /** Defines and fills unless done already in this run, and designs the report form (again). */
    public static synchronized void prepare() {
        // Definition is skipped once the type is cached, and insertion is skipped once gl_balance
        // has rows in the "demo" route. The form is designed on every call, overwriting the stored
        // one. synchronized keeps concurrent callers from defining or inserting twice.
        if (EntityMetadataCache.getDataEntityType("gl_balance") == null) {
            defineEntities();
        }
        if (ORM.create().count("demo", "gl_balance", null) == 0) {
            insertRows();
        }
        designReportForm();
    }

    /** Prepares and opens a new report page. */
    public static ReportView setUp() {
        prepare();
        return openReport();
    }

    /** Runs the report filter's search, as the browser does. */
    public static void search(ReportView view) {
        SessionManager.invoke(view, FILTER_KEY, "search");
    }

    /**
     * Asks the report list for its rows from the first on, as the browser's grid does, and returns
     * the rows it sends back ("setVirtualData").
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> fetchRows(ReportView view, int length) {
        // Requests rows starting at index 0. The matching reply is an action whose "p" holds three
        // items: LIST_KEY, "setVirtualData" and a list whose first element is the data map.
        // Returns null when no action matches.
        SessionManager.invoke(view, LIST_KEY, "getVirtualData", 0, length);
        for (Object action : view.getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if (p.size() == 3 && LIST_KEY.equals(p.get(0)) && "setVirtualData".equals(p.get(1))) {
                return DemoBill.rowsOf((Map<String, Object>) ((List<Object>) p.get(2)).get(0));
            }
        }
        return null;
    }

    /** Exports the report grid to .xlsx as the export button does; returns the file written. */
    public static Path exportExcel(ReportView view) {
        // The invoke returns a temp-file cache key, which is resolved here to the written file's
        // path.
        String url = (String) SessionManager.invoke(view, LIST_KEY, "exportExcel");
        return CacheFactory.getCommonCacheFactory().getTempFileCache().getFile(url);
    }

    /**
     * Gives the entity item its number as both id and key with no parent; for example, bd_currency
     * gets fields bd_currency1 (number) and bd_currency2 (name).
     */
    private static EntityMetadata basedata(String number, String name, EntityItem<?>... fields) {
        EntityMetadata meta = new EntityMetadata();
        meta.getItems().addAll(Arrays.asList(item(new BasedataEntity(), number, number, null, name),
                item(new TextField(), number + "1", "number", number, "Number"),
                item(new TextField(), number + "2", "name", number, "Name")));
        meta.getItems().addAll(Arrays.asList(fields));
        return meta;
    }

    private static void save(EntityMetadata meta) {
        MetadataDao.save(meta, MetaCategory.Entity);
    }

    /**
     * All three sides (for, local, rpt) get the same amounts. The end is begin + debit - credit,
     * so 1000, 250 and 100 give 1150.
     */
    private static DynamicObject balance(MainEntityType type, long id, DynamicObject account, DynamicObject currency,
            String begin, String debit, String credit) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("book", 1L);
        obj.set("booktype", "main");
        obj.set("period", 202401);
        obj.set("account", account);
        obj.set("currency", currency);
        BigDecimal end = new BigDecimal(begin).add(new BigDecimal(debit)).subtract(new BigDecimal(credit));
        for (String side : new String[] {"for", "local", "rpt"}) {
            obj.set("begin" + side, new BigDecimal(begin));
            obj.set("debit" + side, new BigDecimal(debit));
            obj.set("credit" + side, new BigDecimal(credit));
            obj.set("end" + side, end);
        }
        return obj;
    }

    /**
     * A base data reference whose caption is its key, pointing to the named base entity.
     */
    private static BasedataField ref(String id, String key, String parentId, String baseEntityId) {
        BasedataField field = item(new BasedataField(), id, key, parentId, key);
        field.setBaseEntityId(baseEntityId);
        return field;
    }
}
