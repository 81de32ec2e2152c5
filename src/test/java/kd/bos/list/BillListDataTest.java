/*
 * Seeds DemoBill's data plus 21 more bills, designs a second list form for the bill with entry
 * rows as row details and a summed amount, and checks what the list sends the client. Each test
 * opens a list through SessionManager, invokes the list's client methods, and reads the recorded
 * client actions back through lastCall, lastData and DemoBill.lastRows. The plug-ins, the bill
 * parameter and the privacy mask change shared state, so the tests that change them set them back
 * in a finally block. The seeded bills stay in the store for every test and are deleted after all
 * tests have run.
 */
package kd.bos.list;

import static kd.bos.example.DemoBill.ap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.plugin.Plugin;
import kd.bos.example.DemoBill;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntityTypeBuilder;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.DecimalListColumnAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.metadata.list.ListOperationColumnAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.param.ParameterReader;

/**
 * The bill list shows data: DemoBill's bills (B-001..B-004) and 21
 * more (P-01..P-21, amount 1..21, status B), 25 in all, on DemoBill's list and on a detail-entry
 * list designed here with a summed amount.
 */
class BillListDataTest {

    /**
     * Key of the bill form that designLinesList saves. Its list form's key adds "_list", and
     * openLines opens the list through this key.
     */
    static final String LINES_FORM = "demo_bill_lines";

    @BeforeAll
    static void bills() {
        // The entities, demo rows and list form come first; the extra bills are then saved with
        // the entity type read after defineEntities.
        DemoBill.defineEntities();
        DemoBill.insertRows();
        DemoBill.designListForm();
        MainEntityType type = EntityMetadataCache.getDataEntityType(DemoBill.BILL);
        Object[] bills = new Object[21];
        // Creates ids 201 to 221 with numbers P-01 to P-21, amounts 1 to 21 and status B
        // throughout. dropBills deletes these same ids.
        for (int i = 1; i <= 21; i++) {
            DynamicObject bill = new DynamicObject(type, 200L + i);
            bill.set("billno", String.format("P-%02d", i));
            bill.set("amount", new BigDecimal(i));
            bill.set("status", "B");
            bills[i - 1] = bill;
        }
        BusinessDataWriter.save(type, bills);
        designLinesList();
    }

    @AfterAll
    static void dropBills() {
        // Rebuilds the same ids, 201 to 221, so DemoBill's own rows are left in place.
        Object[] pks = new Object[21];
        for (int i = 1; i <= 21; i++) {
            pks[i - 1] = 200L + i;
        }
        BusinessDataWriter.delete(EntityMetadataCache.getDataEntityType(DemoBill.BILL), pks);
    }

    @Test
    @SuppressWarnings("unchecked")
    void b1OpenGivesEntityAndSendsDesignedColumns() {
        ListView view = DemoBill.openList();
        assertEquals(DemoBill.BILL, view.getBillList().getEntityType().getName());
        assertEquals("gridview", view.getBillList().getListGridViewKey());
        // The columns are the first argument of the last createGridColumns call. customer.name is
        // sent as the dataIndex customer_name.
        List<Map<String, Object>> columns = (List<Map<String, Object>>) ((Map<String, Object>) lastCall(view,
                "createGridColumns").get(0)).get("columns");
        assertEquals(List.of("billno", "amount", "status", "bizdate", "customer_name"), values(columns, "dataIndex"));
        assertEquals(List.of("Bill no", "Amount", "Status", "Date", "Customer"),
                columns.stream().map(c -> String.valueOf(c.get("header"))).collect(Collectors.toList()));
        assertTrue(columns.stream().allMatch(c -> Boolean.TRUE.equals(c.get("sort")) && Boolean.TRUE.equals(c.get("filter"))));
        // Each column's editor map is taken out through values; the double cast is needed because
        // values returns List<Object>.
        List<Map<String, Object>> editors = (List<Map<String, Object>>) (List<?>) values(columns, "editor");
        assertEquals(List.of("text", "decimal", "combo", "date", "basedata"), values(editors, "type"));
        // The amount editor's sc is expected to be 10. The status combo's st lists each value with
        // its text and an empty third entry.
        assertEquals(10, editors.get(1).get("sc"));
        assertEquals(List.of(List.of("A", "Draft", ""), List.of("B", "Submitted", ""), List.of("C", "Audited", "")),
                editors.get(2).get("st"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void b2BindSendsOrderedPageAndFiltersLeaveMatchingRows() {
        ListView view = DemoBill.openList();
        Map<String, Object> data = lastData(view);
        // 25 is the four demo bills plus the 21 seeded ones. The first page holds 20 rows, so it
        // ends at the 20th bill, P-16 (4 + 16).
        assertEquals(25, data.get("datacount"));
        assertEquals(25, data.get("billdatacount"));
        assertEquals(1, data.get("pageindex"));
        List<Object> firstPage = billnos(view);
        assertEquals(20, firstPage.size());
        assertEquals(List.of("B-001", "B-002", "B-003", "B-004", "P-01"), firstPage.subList(0, 5));
        assertEquals("P-16", firstPage.get(19));

        view = DemoBill.openList();
        // Status C leaves B-002 and B-003, so both the rows and datacount drop to 2.
        view.getBillList().setFilter(new QFilter("status", "=", "C"));
        view.getBillList().refresh();
        assertEquals(List.of("B-002", "B-003"), billnos(view));
        assertEquals(2, lastData(view).get("datacount"));

        view = DemoBill.openList();
        SimpleFilterRow row = new SimpleFilterRow();
        row.setFieldName("status");
        // The compare type is given as the code "67"; with value A, the designed condition leaves
        // only B-001.
        row.setCompareType("67");
        row.setValue(new ArrayList<>(List.of("A")));
        FilterCondition designed = new FilterCondition();
        designed.setFilterRow(new ArrayList<>(List.of(row)));
        view.getBillList().setFilter(designed);
        view.getBillList().refresh();
        assertEquals(List.of("B-001"), billnos(view));

        // a list plug-in in the list form's config hears the list's events: its filter and its data
        // provider narrow the rows, its entity type is the list's, its cell text is shown
        OverFifty.type = EntityTypeBuilder.build((EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(DemoBill.BILL, MetaCategory.Entity), MetaCategory.Entity));
        // OverFifty.type is built from the stored entity metadata before the plug-in is designed
        // in, so assertSame can check that the list uses that very instance.
        designListFormWithPlugin(OverFifty.class);
        try {
            // heard is static and shared by every OverFifty instance, so it is emptied before the
            // list opens.
            OverFifty.heard.clear();
            view = DemoBill.openList();
            assertSame(OverFifty.type, view.getBillList().getEntityType());
            // The plug-in's filter keeps amounts over 50 and its proxied provider keeps B-001 and
            // B-003. Each billno cell is then formatted as "No. " plus the number.
            assertEquals(List.of("No. B-001", "No. B-003"), billnos(view));
            // The events arrive in this order, and package data sees a page of the 2 remaining
            // rows.
            assertEquals(List.of("type", "columns", "provider", "package 2"), OverFifty.heard);
        } finally {
            // Redesigns the form without the plug-in even if an assertion fails.
            DemoBill.designListForm();
        }

        // an operation column's cells hold its designed items
        DemoBill.designListForm(billList -> {
            // Adds an operation column with one audit item to the designed grid view, which is the
            // bill list's first item.
            ListOperationColumnAp ops = new ListOperationColumnAp();
            ops.setId("op");
            ops.setKey("op");
            OperationColItem audit = new OperationColItem();
            audit.setOperationKey("audit");
            ops.getOperationColItems().add(audit);
            ((ListGridViewAp) billList.getItems().get(0)).getItems().add(ops);
        });
        try {
            // The first row's op cell holds the designed OperationColItem objects, not text.
            Object items = DemoBill.lastRows(DemoBill.openList()).get(0).get("op");
            assertEquals("audit", ((List<OperationColItem>) items).get(0).getOperationKey());
        } finally {
            DemoBill.designListForm();
        }
    }

    /** Adds amount > 50 to the list's filter; notes the other list events it hears. */
    public static class OverFifty extends AbstractListPlugin {
        /**
         * Static so that the test can read what the plug-in instance created by the list heard;
         * the test clears it before use.
         */
        static final List<String> heard = new ArrayList<>();
        /**
         * Set by the test before the list opens; billListGetEntityType hands this instance to the
         * list.
         */
        static MainEntityType type;

        @Override
        public void registerListener(EventObject e) {
            // The package data listener rewrites only the billno column's cell text, taking the
            // number from the row data; other columns keep their values.
            this.<BillList>getControl(ListView.BILLLIST_KEY).addPackageDataListener(c -> {
                if ("billno".equals(((AbstractColumnDesc) c.getSource()).getKey())) {
                    c.setFormatValue("No. " + c.getRowData().get("billno"));
                }
            });
        }

        @Override
        public void setFilter(SetFilterEvent e) {
            // The filter is added to those the event already holds, so the existing filters still
            // apply.
            e.getQFilters().add(new QFilter("amount", ">", 50));
        }

        @Override
        public void billListGetEntityType(GetEntityTypeEventArgs e) {
            heard.add("type");
            e.setNewEntityType(type);
        }

        @Override
        public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
            heard.add("columns");
        }

        /** Swaps in a data provider that narrows the query to two bill numbers. */
        @Override
        public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
            heard.add("provider");
            // The provider the list would otherwise use; every proxied call is passed on to it.
            IListDataProvider model = ((BillList) e.getSource()).getListModel().getProvider();
            e.setListDataProvider((IListDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IListDataProvider.class}, (p, m, args) -> {
                        // Each call goes to the list's provider. A QueryBuilder result gets one
                        // more filter, billno in B-001 and B-003, before it is returned, so a
                        // query built through it can only find those two bills.
                        Object r = m.invoke(model, args);
                        if (r instanceof QueryBuilder) {
                            ((QueryBuilder) r).getFilters().add(new QFilter("billno", "in", List.of("B-001", "B-003")));
                        }
                        return r;
                    }));
        }

        @Override
        public void beforePackageData(BeforePackageDataEvent e) {
            // Records how many rows the page holds, which is 2 in b2.
            heard.add("package " + e.getPageData().size());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void b3PagesAndScrollLoadGiveTheRowsTheyName() {
        ListView view = DemoBill.openList();
        // At ten rows a page, page 1 holds the four demo bills and P-01 to P-06.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "setPageRows", 10);
        assertEquals(List.of("B-001", "B-002", "B-003", "B-004", "P-01", "P-02", "P-03", "P-04", "P-05", "P-06"),
                billnos(view));
        // Page 3 holds rows 21 to 25, which are P-17 to P-21; 25 rows at 10 a page give 3 pages.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "setPageIndex", 3);
        assertEquals(List.of("P-17", "P-18", "P-19", "P-20", "P-21"), billnos(view));
        assertEquals(3, lastData(view).get("pagecount"));
        // previous goes to page 2, rows 11 to 20, starting at P-07; next then returns to page 3.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "previous");
        assertEquals("P-07", billnos(view).get(0));
        assertEquals(2, lastData(view).get("pageindex"));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "next");
        assertEquals("P-17", billnos(view).get(0));

        // With scroll load on and 10000 rows a page, all 25 bills come in one page.
        view.getBillList().setScrollLoad(true);
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "setPageRows", 10000);
        assertEquals(25, billnos(view).size());
        // getRowData(20, 3) asks for three rows from index 20, counting from 0. These are the 21st
        // to 23rd bills, P-17 to P-19.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getRowData", 20, 3);
        Map<String, Object> rowData = (Map<String, Object>) lastCall(view, "setRowData").get(0);
        assertEquals(20, rowData.get("startIndex"));
        // Rows come as value lists; the data's dataIndex map gives the position of billno in each
        // list.
        int billno = (Integer) ((Map<String, Object>) lastData(view).get("dataIndex")).get("billno");
        assertEquals(List.of("P-17", "P-18", "P-19"), ((List<List<Object>>) rowData.get("rows")).stream()
                .map(r -> r.get(billno)).collect(Collectors.toList()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void b8CountsAndSumsCoverAllMatchingRows() {
        // The lines list pages 20 rows, and its designed amount summary makes the data carry
        // isgetsumdata.
        ListView view = openLines();
        assertEquals(20, billnos(view).size());
        assertEquals(true, lastData(view).get("isgetsumdata"));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getRealCount");
        // The real count of 25 rows at 20 a page gives 2 pages.
        assertEquals(Map.of("pagecount", 2, "datacount", 25), lastCall(view, "setListRealPageCount").get(0));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getBillDataCount");
        assertEquals(25, lastCall(view, "setBillDataCount").get(0));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getSumData");
        List<Map<String, Object>> sums = (List<Map<String, Object>>) lastCall(view, "setFieldSumData").get(0);
        // The sum covers all 25 bills, not just the 20 shown. The seeded bills add 231 (1 + 2 + …
        // + 21) of it.
        assertEquals("786.7500000000", sums.get(0).get("amount"));

        view.getBillList().setFilter(new QFilter("status", "=", "C"));
        view.getBillList().refresh();
        // After filtering on status C, the summary results follow the filter and sum only B-002
        // and B-003.
        List<SummaryResult> results = view.getBillList().querySummaryResults();
        assertEquals(List.of("amount"), results.stream().map(SummaryResult::getFieldName).collect(Collectors.toList()));
        assertEquals("390.2500000000", results.get(0).toString());

        // A cap of 20 returned rows against 25 matching bills marks the opened list as over the
        // cap.
        ParameterReader.setBillParameter(DemoBill.BILL, Map.of("listmaxreturndata", "20"));
        try {
            ListView capped = DemoBill.openList();
            assertEquals(true, lastData(capped).get("isOutMaxDataCount"));
            SessionManager.invoke(capped, ListView.BILLLIST_KEY, "queryExceedMaxCount");
            assertEquals(Map.of("isExceedMaxCount", true), lastCall(capped, "setExceedMaxCount").get(0));
        } finally {
            // An empty map sets the parameter back, so later lists are not capped.
            ParameterReader.setBillParameter(DemoBill.BILL, Map.of());
        }
    }

    /** A cell in clear: only of a column the list shows, and of a masked one to a user allowed to see it. */
    @Test
    void b12PlainTextOnlyOfAShownColumnAndForUsersAllowed() {
        ListView view = DemoBill.openList();
        // customer is not a column key of the list (the list shows customer.name), so no
        // setPlainText is sent and lastCall gives null.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getPlainText", 1, "customer", List.of(101L));
        assertEquals(null, lastCall(view, "setPlainText"));
        long user = RequestContext.get().getCurrUserId();
        // Masks billno with another user's id, the current id plus one; the current user then
        // still gets no plain text.
        PrivacyCenterUtils.maskField(DemoBill.BILL, "billno", user + 1);
        try {
            SessionManager.invoke(view, ListView.BILLLIST_KEY, "getPlainText", 1, "billno", List.of(101L));
            assertEquals(null, lastCall(view, "setPlainText"));
            // With the current user's id, the plain value B-001 of row 1, bill 101, is sent.
            PrivacyCenterUtils.maskField(DemoBill.BILL, "billno", user);
            SessionManager.invoke(view, ListView.BILLLIST_KEY, "getPlainText", 1, "billno", List.of(101L));
            assertEquals(Map.of("row", 1, "fieldKey", "billno", "value", "B-001"), lastCall(view, "setPlainText").get(0));
        } finally {
            PrivacyCenterUtils.unmaskField(DemoBill.BILL, "billno");
        }
    }

    /** Edited cells: only those of a column a plug-in made editable are saved. */
    @Test
    void b13OnlyEditableColumnsAreSaved() {
        // The plug-in is designed into the list's config before the list opens; the entity type is
        // read so that the finally block can save the bill.
        designListFormWithPlugin(AmountEditable.class);
        MainEntityType type = EntityMetadataCache.getDataEntityType(DemoBill.BILL);
        try {
            Map<String, List<Object>> edits = new LinkedHashMap<>();
            // Each edit maps a field to the bill's pk and the new value; both amount and billno
            // are edited for bill 101.
            edits.put("amount", List.of(101L, new BigDecimal("99")));
            edits.put("billno", List.of(101L, "X-1"));
            SessionManager.invoke(DemoBill.openList(), ListView.BILLLIST_KEY, "updateValue", edits);
            // Read back from the store: billno keeps B-001 because its column is not editable,
            // while amount holds 99.
            DynamicObject bill = ORM.create().getById(DemoBill.BILL, 101L);
            assertEquals("B-001", bill.get("billno"));
            assertEquals(0, new BigDecimal("99").compareTo((BigDecimal) bill.get("amount")));
        } finally {
            // Sets bill 101's amount to 120.50 and redesigns the list form without the plug-in,
            // whether or not the assertions passed.
            DynamicObject bill = ORM.create().getById(DemoBill.BILL, 101L);
            bill.set("amount", new BigDecimal("120.50"));
            BusinessDataWriter.save(type, new Object[] {bill});
            DemoBill.designListForm();
        }
    }

    /** Makes the amount column editable. */
    public static class AmountEditable extends AbstractListPlugin {
        @Override
        public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
            // Only amount is added to the editable keys, so updateValue in b13 saves no other
            // column.
            e.getEditableColumnKeys().add("amount");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void b10DetailGridGetsTheBillsEntryRows() {
        ListView view = openLines();
        // The pk is passed as a single Object argument, and the detail answer carries it back as
        // pkId.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getDetailGridData", (Object) 103L);
        Map<String, Object> detail = (Map<String, Object>) lastCall(view, "setDetailGridData").get(0);
        assertEquals(103L, detail.get("pkId"));
        List<Map<String, Object>> rows = DemoBill.rowsOf(detail);
        // Bill 103's entry rows come in their order. qty is compared with compareTo, so the
        // decimal's scale does not matter.
        assertEquals(List.of("gear", "belt"), values(rows, "product"));
        assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) rows.get(0).get("qty")));
        // Bill 201, P-01, was saved without entry rows.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getDetailGridData", (Object) 201L);
        assertEquals(List.of(), DemoBill.rowsOf((Map<String, Object>) lastCall(view, "setDetailGridData").get(0)),
                "a bill without entry rows shows no detail row");

        // The two arrays and the flag reach the client together as one argument list of the
        // expandOrCloseRowDetail call.
        view.getBillList().autoExpandOrCloseRowDetail(new int[] {0}, new int[] {1}, false);
        List<Object> args = (List<Object>) lastCall(view, "expandOrCloseRowDetail").get(0);
        assertEquals(0, ((int[]) args.get(0))[0]);
        assertEquals(1, ((int[]) args.get(1))[0]);
        assertEquals(false, args.get(2));
    }

    /** A list form of the bill designed with the entry shown as row details and the amount summed. */
    private static void designLinesList() {
        // The stored bill entity's items are reused, so the lines form has the bill's fields,
        // including the entry's product and qty.
        EntityMetadata stored = (EntityMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(DemoBill.BILL, MetaCategory.Entity), MetaCategory.Entity);
        EntityMetadata entity = new EntityMetadata();
        entity.setItems(stored.getItems());
        FormMetadata billForm = new FormMetadata();
        // The form ids end in _f and _list_f; the list form's key is LINES_FORM plus _list.
        billForm.setId(LINES_FORM + "_f");
        billForm.setKey(LINES_FORM);
        billForm.getItems().add(ap(new FormAp(), LINES_FORM + "_f", LINES_FORM, "Bill"));
        billForm.bindEntityMetadata(entity);
        MetadataDao.save(billForm, MetaCategory.Form);
        FormMetadata listForm = new FormMetadata();
        listForm.setId(LINES_FORM + "_list_f");
        listForm.setKey(LINES_FORM + "_list");
        ListFormAp root = ap(new ListFormAp(), "lroot", LINES_FORM + "_list", "Bills");
        listForm.getItems().add(root);
        BillListAp billList = ap(new BillListAp(), "bl", "_BillList_", "Bills");
        ListGridViewAp grid = ap(new ListGridViewAp(), "gv", "gridview", null);
        grid.setDetailEntry(true);
        DecimalListColumnAp amount = ap(new DecimalListColumnAp(), "amount", "amount", "Amount");
        amount.setSummary(1);
        for (ListColumnAp column : Arrays.asList(ap(new ListColumnAp(), "billno", "billno", "Bill no"), amount,
                ap(new ListColumnAp(), "product", "product", "Product"), ap(new DecimalListColumnAp(), "qty", "qty", "Qty"))) {
            // Each column's list field id equals its key, so the column names the field of that
            // key.
            column.setListFieldId(column.getKey());
            grid.getItems().add(column);
        }
        billList.getItems().add(grid);
        root.getItems().add(billList);
        DemoBill.buildRuntimeMeta(billForm, listForm, billList);
    }

    private static ListView openLines() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(LINES_FORM);
        return SessionManager.openList(parameter);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastData(ListView view) {
        // Keeps the last setEntryProperty call whose second parameter is data, and returns null if
        // there is none.
        Map<String, Object> data = null;
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if ("setEntryProperty".equals(((Map<String, Object>) action).get("a")) && "data".equals(p.get(1))) {
                data = (Map<String, Object>) p.get(2);
            }
        }
        return data;
    }

    /** Designs DemoBill's list form again with the plug-in in its config. */
    private static void designListFormWithPlugin(Class<?> pluginClass) {
        // The last runtime meta that designListForm returns is taken as the list form's config.
        List<RuntimeFormMeta> metas = DemoBill.designListForm();
        RuntimeFormMeta listConfig = metas.get(metas.size() - 1);
        // The config is JSON: it is read as a FormConfig, the plug-in's class name is added, and
        // it is written back. Putting it into the form metadata cache makes the next opened list
        // load the plug-in.
        FormConfig config = SerializationUtils.fromJsonString(listConfig.getData(), FormConfig.class);
        Plugin plugin = new Plugin();
        plugin.setClassName(pluginClass.getName());
        config.getPlugins().add(plugin);
        listConfig.setData(SerializationUtils.toJsonString(config));
        FormMetadataCache.putRuntimeMetas(List.of(listConfig));
    }

    /** The arguments of the last client call of this method. */
    @SuppressWarnings("unchecked")
    private static List<Object> lastCall(ListView view, String method) {
        List<Object> args = null;
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            // The size check guards p.get(2) on calls with fewer parameters. Later matches replace
            // earlier ones, so the last call wins; null means the method was not called, which b12
            // relies on.
            if (p != null && p.size() > 2 && method.equals(p.get(1))) {
                // Arguments sent as an array are wrapped into a list, so callers read both forms
                // the same way.
                args = p.get(2) instanceof Object[] ? Arrays.asList((Object[]) p.get(2)) : (List<Object>) p.get(2);
            }
        }
        return args;
    }

    private static List<Object> billnos(ListView view) {
        // The billno of each row that DemoBill.lastRows reads from the list's last data.
        return values(DemoBill.lastRows(view), "billno");
    }

    /**
     * Gives null for a map without the key.
     */
    private static List<Object> values(List<Map<String, Object>> maps, String key) {
        return maps.stream().map(m -> m.get(key)).collect(Collectors.toList());
    }
}
