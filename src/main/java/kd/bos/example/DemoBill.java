package kd.bos.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.ComboListColumnAp;
import kd.bos.metadata.list.DateListColumnAp;
import kd.bos.metadata.list.DecimalListColumnAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.ORM;
import kd.bos.mvc.list.ListView;

/**
 * The host's bill: a customer base data and a bill (text, decimal, combo, date, the customer
 * reference, one entry) defined as design metadata, a few rows, a designed list form built into
 * runtime metadata with the project's builder, and the list opened on it. Tests reuse these steps.
 */
public final class DemoBill {

    public static final String CUSTOMER = "demo_customer";
    public static final String BILL = "demo_bill";
    public static final String LIST = "demo_bill_list";
    public static final String ENTRY = "entryentity";

    private DemoBill() {
    }

    /** The customer base data and the bill, saved through MetadataDao. */
    public static void defineEntities() {
        EntityMetadata customer = new EntityMetadata();
        customer.getItems().addAll(Arrays.asList(
                item(new BasedataEntity(), CUSTOMER, CUSTOMER, null, "Customer"),
                item(new TextField(), "c1", "number", CUSTOMER, "Number"),
                item(new TextField(), "c2", "name", CUSTOMER, "Name")));
        MetadataDao.save(customer, MetaCategory.Entity);

        ComboField status = item(new ComboField(), "b3", "status", BILL, "Status");
        status.getItems().add(new ComboItem(0, new LocaleString("Draft"), "A"));
        status.getItems().add(new ComboItem(1, new LocaleString("Submitted"), "B"));
        status.getItems().add(new ComboItem(2, new LocaleString("Audited"), "C"));
        BasedataField customerRef = item(new BasedataField(), "b5", "customer", BILL, "Customer");
        customerRef.setBaseEntityId(CUSTOMER);
        EntityMetadata bill = new EntityMetadata();
        bill.getItems().addAll(Arrays.asList(
                item(new BillEntity(), BILL, BILL, null, "Bill"),
                item(new TextField(), "b1", "billno", BILL, "Bill no"),
                item(new DecimalField(), "b2", "amount", BILL, "Amount"),
                status,
                item(new DateField(), "b4", "bizdate", BILL, "Date"),
                customerRef,
                item(new EntryEntity(), "demo_entry_e", ENTRY, BILL, "Lines"),
                item(new TextField(), "e1", "product", "demo_entry_e", "Product"),
                item(new DecimalField(), "e2", "qty", "demo_entry_e", "Qty")));
        MetadataDao.save(bill, MetaCategory.Entity);
    }

    /** Two customers and four bills with one or two entry rows each. */
    public static void insertRows() {
        MainEntityType customerType = EntityMetadataCache.getDataEntityType(CUSTOMER);
        DynamicObject acme = basedataRow(customerType, 1L, "C001", "Acme");
        DynamicObject zenith = basedataRow(customerType, 2L, "C002", "Zenith");
        BusinessDataWriter.save(customerType, new Object[] {acme, zenith});

        MainEntityType billType = EntityMetadataCache.getDataEntityType(BILL);
        BusinessDataWriter.save(billType, new Object[] {
            bill(billType, 101L, "B-001", "120.50", "A", "2024-01-15", acme, "bolt", "10"),
            bill(billType, 102L, "B-002", "80.00", "C", "2024-02-03", zenith, "nut", "4"),
            bill(billType, 103L, "B-003", "310.25", "C", "2024-02-20", acme, "gear", "2", "belt", "1"),
            bill(billType, 104L, "B-004", "45.00", "B", "2024-03-08", zenith, "washer", "30")});
    }

    /**
     * The bill form and its list form (BillListAp with a grid of columns, FilterContainerAp with
     * a common filter on status), built into runtime metadata with the project's builders and
     * stored by form id.
     */
    public static List<RuntimeFormMeta> designListForm() {
        return designListForm(billList -> { });
    }

    /** As {@link #designListForm()}, letting the caller add to the designed bill list first. */
    public static List<RuntimeFormMeta> designListForm(Consumer<BillListAp> design) {
        return designListForm(filter -> { }, design);
    }

    /** As {@link #designListForm()}, letting the caller add to the filter panel and bill list first. */
    public static List<RuntimeFormMeta> designListForm(Consumer<FilterContainerAp> filterDesign, Consumer<BillListAp> design) {
        EntityMetadata entity = (EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(BILL, MetaCategory.Entity), MetaCategory.Entity);
        FormMetadata billForm = new FormMetadata();
        billForm.setId("demo_bill_f");
        billForm.setKey(BILL);
        billForm.setName(new LocaleString("Bill"));
        billForm.getItems().add(ap(new FormAp(), "demo_bill_f", BILL, "Bill"));
        billForm.bindEntityMetadata(entity);
        MetadataDao.save(billForm, MetaCategory.Form);

        FormMetadata listForm = new FormMetadata();
        listForm.setId("demo_bill_list_f");
        listForm.setKey(LIST);
        ListFormAp root = ap(new ListFormAp(), "lroot", LIST, "Bills");
        listForm.getItems().add(root);

        FilterContainerAp filter = ap(new FilterContainerAp(), "flt", "_FilterContainer_", "Filter");
        FilterGridViewAp common = ap(new FilterGridViewAp(), "fgv", "filtergridview", null);
        CommonFilterColumnAp statusFilter = ap(new CommonFilterColumnAp(), "fc1", "status", "Status");
        statusFilter.setFieldName("status");
        common.getItems().add(statusFilter);
        filter.getItems().add(common);
        filterDesign.accept(filter);
        root.getItems().add(filter);

        BillListAp billList = ap(new BillListAp(), "bl", "_BillList_", "Bills");
        ListGridViewAp grid = ap(new ListGridViewAp(), "gv", "gridview", null);
        grid.getItems().add(column(new ListColumnAp(), "billno", "Bill no"));
        grid.getItems().add(column(new DecimalListColumnAp(), "amount", "Amount"));
        grid.getItems().add(column(new ComboListColumnAp(), "status", "Status"));
        grid.getItems().add(column(new DateListColumnAp(), "bizdate", "Date"));
        grid.getItems().add(column(new ListColumnAp(), "customer.name", "Customer"));
        billList.getItems().add(grid);
        design.accept(billList);
        root.getItems().add(billList);

        return buildRuntimeMeta(billForm, listForm, billList);
    }

    /** Builds the bill form's and its list form's runtime metadata and stores them as the host does. */
    public static List<RuntimeFormMeta> buildRuntimeMeta(FormMetadata billForm, FormMetadata listForm, BillListAp billList) {
        List<RuntimeFormMeta> metas = new ArrayList<>();
        billForm.createIndex();
        billForm.getRootAp().buildRuntimeMeta(metas, "1.0");
        billList.buildList(billForm, listForm, metas, "1.0");
        FormMetadataCache.putRuntimeMetas(metas);
        return metas;
    }

    /** Opens the bill's list form; it binds its first page. */
    public static ListView openList() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(BILL);
        return SessionManager.openList(parameter);
    }

    /** Runs the filter panel's common search with one chosen value, as the browser does. */
    public static void commonSearch(ListView view, String fieldName, Object value) {
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(Arrays.asList(fieldName)));
        row.put("Value", new ArrayList<>(Arrays.asList(value)));
        SessionManager.invoke(view, ListView.FILTER_KEY, "commonSearch", new ArrayList<>(),
                new ArrayList<>(Arrays.asList(row)), BILL);
    }

    /** Sorts the list by a column: 1 ascending, 2 descending, 0 none, as the browser does. */
    public static void sort(ListView view, String column, int sortStyle) {
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "setRowSort", column, sortStyle);
    }

    /**
     * Defines the entities and inserts the rows unless that was done already in this run (the
     * database and the stores live as long as it), and designs the list form (again).
     */
    public static synchronized void prepare() {
        if (EntityMetadataCache.getDataEntityType(BILL) == null) {
            defineEntities();
        }
        if (ORM.create().count("demo", BILL, null) == 0) {
            insertRows();
        }
        designListForm();
    }

    /** Prepares and opens: a new list page with its first page bound. */
    public static ListView setUp() {
        prepare();
        return openList();
    }

    /** The rows of the last "data" the list sent to its client, as maps of column to value. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> lastRows(IFormView view) {
        Map<String, Object> data = null;
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if ("setEntryProperty".equals(((Map<String, Object>) action).get("a")) && "data".equals(p.get(1))) {
                data = (Map<String, Object>) p.get(2);
            }
        }
        return data == null ? null : rowsOf(data);
    }

    /** The "rows" of a data map as maps of column (its "dataIndex" key) to value. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rowsOf(Map<String, Object> data) {
        Map<String, Integer> index = (Map<String, Integer>) (data.containsKey("dataIndex") ? data.get("dataIndex") : data.get("dataindex"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Object> values : (List<List<Object>>) data.get("rows")) {
            Map<String, Object> row = new LinkedHashMap<>();
            index.forEach((key, i) -> row.put(key, values.get(i)));
            rows.add(row);
        }
        return rows;
    }

    /** A base data row with its number and name. */
    static DynamicObject basedataRow(MainEntityType type, long id, String number, String name) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("number", number);
        obj.set("name", name);
        return obj;
    }

    private static DynamicObject bill(MainEntityType type, long id, String billno, String amount, String status,
            String date, DynamicObject customer, String... lines) {
        DynamicObject obj = new DynamicObject(type, id);
        obj.set("billno", billno);
        obj.set("amount", new BigDecimal(amount));
        obj.set("status", status);
        obj.set("bizdate", java.sql.Date.valueOf(date));
        obj.set("customer", customer);
        for (int i = 0; i < lines.length; i += 2) {
            DynamicObject line = obj.getDynamicObjectCollection(ENTRY).addNew();
            line.set("product", lines[i]);
            line.set("qty", new BigDecimal(lines[i + 1]));
        }
        return obj;
    }

    private static <T extends ListColumnAp> T column(T column, String field, String caption) {
        ap(column, field.replace('.', '_'), field.replace('.', '_'), caption).setListFieldId(field);
        return column;
    }

    /** A design item with its id, key and name (none when null); the tests design with it too. */
    public static <T extends ControlAp<?>> T ap(T ap, String id, String key, String name) {
        ap.setId(id);
        ap.setKey(key);
        ap.setName(name == null ? null : new LocaleString(name));
        return ap;
    }

    /** An entity item with its id, key, parent id and name. */
    public static <T extends EntityItem<?>> T item(T item, String id, String key, String parentId, String name) {
        item.setId(id);
        item.setKey(key);
        item.setParentId(parentId);
        item.setName(new LocaleString(name));
        return item;
    }
}
