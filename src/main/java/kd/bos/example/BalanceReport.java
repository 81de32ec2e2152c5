package kd.bos.example;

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
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.report.ReportEntity;
import kd.bos.metadata.report.ReportFilterAp;
import kd.bos.metadata.report.ReportFormAp;
import kd.bos.metadata.report.ReportListAp;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.ORM;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.demo.DemoReportListDataPlugin;

/**
 * The host's account-balance report: the bd_ base data and gl_balance entities with a few rows,
 * a report form whose list runs the project's DemoReportListDataPlugin, built into runtime
 * metadata and opened. Tests reuse these steps.
 */
public final class BalanceReport {

    public static final String REPORT = "demo_balance_rpt";
    public static final String FILTER_KEY = "reportfilterap";
    public static final String LIST_KEY = "reportlistap";

    private BalanceReport() {
    }

    /** bd_currency, bd_accountview, gl_balance and the report's filter entity. */
    public static void defineEntities() {
        save(basedata("bd_currency", "Currency", item(new IntegerField(), "cur3", "amtprecision", "bd_currency", "Precision")));
        save(basedata("bd_accountview", "Account"));
        BasedataField account = item(new BasedataField(), "gb4", "account", "gl_balance", "Account");
        account.setBaseEntityId("bd_accountview");
        BasedataField currency = item(new BasedataField(), "gb5", "currency", "gl_balance", "Currency");
        currency.setBaseEntityId("bd_currency");
        EntityMetadata balance = new EntityMetadata();
        balance.getItems().addAll(Arrays.asList(item(new MainEntity(), "gl_balance", "gl_balance", null, "Balance"),
                item(new BigIntField(), "gb1", "book", "gl_balance", "Book"),
                item(new TextField(), "gb2", "booktype", "gl_balance", "Book type"),
                item(new IntegerField(), "gb3", "period", "gl_balance", "Period"), account, currency));
        for (String amount : new String[] {"beginfor", "beginlocal", "debitfor", "debitlocal", "creditfor", "creditlocal", "endfor", "endlocal"}) {
            balance.getItems().add(item(new DecimalField(), "gb_" + amount, amount, "gl_balance", amount));
        }
        save(balance);
        EntityMetadata report = new EntityMetadata();
        report.getItems().addAll(Arrays.asList(item(new ReportEntity(), REPORT, REPORT, null, "Account balance"),
                item(new BigIntField(), "rf1", "book", REPORT, "Book")));
        save(report);
    }

    /** Two currencies, two accounts and three balances of book 1. */
    public static void insertRows() {
        MainEntityType currencyType = EntityMetadataCache.getDataEntityType("bd_currency");
        DynamicObject cny = basedataRow(currencyType, 1L, "CNY", "Yuan");
        cny.set("amtprecision", 2);
        DynamicObject usd = basedataRow(currencyType, 2L, "USD", "Dollar");
        usd.set("amtprecision", 2);
        BusinessDataWriter.save(currencyType, new Object[] {cny, usd});
        MainEntityType accountType = EntityMetadataCache.getDataEntityType("bd_accountview");
        DynamicObject cash = basedataRow(accountType, 11L, "1001", "Cash");
        DynamicObject bank = basedataRow(accountType, 12L, "1002", "Bank");
        BusinessDataWriter.save(accountType, new Object[] {cash, bank});
        MainEntityType balanceType = EntityMetadataCache.getDataEntityType("gl_balance");
        BusinessDataWriter.save(balanceType, new Object[] {
            balance(balanceType, 1001L, cash, cny, "1000", "250", "100"),
            balance(balanceType, 1002L, bank, cny, "5000", "1200", "700"),
            balance(balanceType, 1003L, bank, usd, "300", "40", "90")});
    }

    /** The report form (filter and list running the demo data plug-in), built and stored. */
    public static List<RuntimeFormMeta> designReportForm() {
        FormMetadata form = new FormMetadata();
        form.setId("demo_balance_rpt_f");
        form.setKey(REPORT);
        form.setName(new LocaleString("Account balance"));
        ReportFormAp root = ap(new ReportFormAp(), "demo_balance_rpt_f", REPORT, "Account balance");
        root.getItems().add(ap(new ReportFilterAp(), "rfa", FILTER_KEY, "Filter"));
        ReportListAp list = ap(new ReportListAp(), "rla", LIST_KEY, "Balances");
        list.setReportPlugin(DemoReportListDataPlugin.class.getName());
        root.getItems().add(list);
        form.getItems().add(root);
        form.bindEntityMetadata((EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(REPORT, MetaCategory.Entity), MetaCategory.Entity));
        form.createIndex();
        MetadataDao.save(form, MetaCategory.Form);
        List<RuntimeFormMeta> metas = new ArrayList<>();
        root.buildRuntimeMeta(metas, "1.0");
        FormMetadataCache.putRuntimeMetas(metas);
        return metas;
    }

    public static ReportView openReport() {
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.setFormId(REPORT);
        return SessionManager.openReport(parameter);
    }

    /** Defines and fills unless done already in this run, and designs the report form (again). */
    public static synchronized void prepare() {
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
        String url = (String) SessionManager.invoke(view, LIST_KEY, "exportExcel");
        return CacheFactory.getCommonCacheFactory().getTempFileCache().getFile(url);
    }

    private static EntityMetadata basedata(String number, String name, EntityItem<?>... fields) {
        String id = number;
        EntityMetadata meta = new EntityMetadata();
        meta.getItems().addAll(Arrays.asList(item(new BasedataEntity(), id, number, null, name),
                item(new TextField(), number + "1", "number", id, "Number"),
                item(new TextField(), number + "2", "name", id, "Name")));
        meta.getItems().addAll(Arrays.asList(fields));
        return meta;
    }

    private static void save(EntityMetadata meta) {
        MetadataDao.save(meta, MetaCategory.Entity);
    }

    private static DynamicObject basedataRow(MainEntityType type, long id, String number, String name) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("number", number);
        obj.set("name", name);
        return obj;
    }

    private static DynamicObject balance(MainEntityType type, long id, DynamicObject account, DynamicObject currency,
            String begin, String debit, String credit) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("book", 1L);
        obj.set("booktype", "main");
        obj.set("period", 202401);
        obj.set("account", account);
        obj.set("currency", currency);
        BigDecimal end = new BigDecimal(begin).add(new BigDecimal(debit)).subtract(new BigDecimal(credit));
        for (String side : new String[] {"for", "local"}) {
            obj.set("begin" + side, new BigDecimal(begin));
            obj.set("debit" + side, new BigDecimal(debit));
            obj.set("credit" + side, new BigDecimal(credit));
            obj.set("end" + side, end);
        }
        return obj;
    }

    private static <T extends ControlAp<?>> T ap(T ap, String id, String key, String name) {
        ap.setId(id);
        ap.setKey(key);
        ap.setName(name == null ? null : new LocaleString(name));
        return ap;
    }

    private static <T extends EntityItem<?>> T item(T item, String id, String key, String parentId, String name) {
        item.setId(id);
        item.setKey(key);
        item.setParentId(parentId);
        item.setName(new LocaleString(name));
        return item;
    }
}
