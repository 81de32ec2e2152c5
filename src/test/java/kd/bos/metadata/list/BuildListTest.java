/*
 * Checks that designed list forms come back right after the build, read the way the runtime reads
 * them: control JSON from FormMetadataCache parsed with ControlTypes. The first test uses
 * DesignedBillList plus a Qing view and checks list, filter and form config properties one by one.
 * The second designs a bill whose amounts follow a currency field and sets per-currency totals on
 * two of them. It then saves five bills in three currencies, opens the list and reads the totals
 * the view sends to the client.
 */
package kd.bos.metadata.list;

import static kd.bos.example.DemoBill.ap;
import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.example.DemoBill;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.filter.FilterGridView;
import kd.bos.filter.SchemeFilterView;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.list.CheckBoxListColumn;
import kd.bos.list.ComboListColumn;
import kd.bos.list.DateListColumn;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListGridView;
import kd.bos.list.ListOperationColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MergeListColumn;
import kd.bos.list.MulCurrencyFields;
import kd.bos.list.QingView;
import kd.bos.metadata.DesignedBillList;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.QtyField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** A bill's designed list form built, stored and read back as the runtime reads it. */
class BuildListTest {

    @Test
    void listFormReadBackAsTheRuntimeDoes() {
        DesignedBillList design = new DesignedBillList();
        QingViewAp qing = new QingViewAp();
        qing.setKey("qingview");
        // The Qing view is added to the bill list after its grid, so the grid stays item 0 of the
        // built list.
        qing.getItems().add(new ListColumnAp());
        design.billList.getItems().add(qing);
        List<RuntimeFormMeta> metas = design.build();
        // The build returns seven metas in this order; the Qing view gets its own, keyed by its
        // key, between the filter and the list.
        assertEquals(List.of("Form", "Config", "Filter", "qingview", "List", "ToolBar", "Config"),
            metas.stream().map(RuntimeFormMeta::getKey).collect(Collectors.toList()));
        // The Qing view takes the bill's entity id, though none was set on its Ap.
        assertEquals(DesignedBillList.BILL, ((QingView) ControlTypes.fromJsonString(metas.get(3).getData())).getEntityId());

        BillList list = (BillList) ControlTypes.fromJsonString(
            (String) FormMetadataCache.getListMeta(DesignedBillList.FORM).get("BillList"));
        assertEquals(DesignedBillList.BILL, list.getEntityId());
        assertEquals(50, list.getPageRow());
        assertEquals("billno", list.getSortSetting().get(0).getFieldName());
        assertEquals("amount", list.getSummaryFieldIds().getSummaryFieldIds().get(0).getFieldName());
        assertEquals("status", list.getFilter().getFilterRow().get(0).getFieldName());
        ListGridView grid = (ListGridView) list.getItems().get(0);
        List<Control> cols = grid.getItems();
        assertEquals(List.of(ListColumn.class, DecimalListColumn.class, DateListColumn.class, ComboListColumn.class,
            CheckBoxListColumn.class, MergeListColumn.class, ListOperationColumn.class),
            cols.stream().map(Object::getClass).collect(Collectors.toList()));
        ListColumn billno = (ListColumn) cols.get(0);
        assertEquals("billno", billno.getListFieldKey());
        assertEquals("Bill no", billno.getCaption().getLocaleValue());
        assertEquals("120px", billno.getWidth().getLocaleValue());
        assertTrue(billno.isHyperlink());
        // No visibility was set on billno, and it reads back as 255, with the eight low bits all
        // set.
        assertEquals(255, billno.getVisible());
        assertEquals(1, ((DecimalListColumn) cols.get(1)).getSummary());
        assertEquals("#,##0.00", ((DecimalListColumn) cols.get(1)).getDisplayFormatString());
        assertEquals("yyyy-MM-dd", ((DateListColumn) cols.get(2)).getMask());
        assertEquals(2, ((ComboListColumn) cols.get(3)).getShowStyle());
        assertEquals("yes", ((CheckBoxListColumn) cols.get(4)).getOTitle().getLocaleValue());
        MergeListColumn merge = (MergeListColumn) cols.get(5);
        // The design gave customer_name, the inner column's key; the build stores the inner
        // column's list field id instead.
        assertEquals("customer.name", merge.getSortFilterField());
        assertEquals("customer.name", ((ListColumn) merge.getItems().get(0)).getListFieldKey());
        assertEquals("audit", ((ListOperationColumn) cols.get(6)).getOperationColItems().get(0).getOperationKey());

        FilterContainer filter = (FilterContainer) ControlTypes.fromJsonString(
            (String) FormMetadataCache.getFilterMeta(DesignedBillList.FORM).get("FilterContainer"));
        // The title comes from the name given to the filter container's Ap.
        assertEquals("Filter", filter.getTitle().getLocaleValue());
        FilterGridView common = (FilterGridView) filter.getItems().get(0);
        assertEquals("status", ((CommonFilterColumn) common.getItems().get(0)).getFieldName());
        assertEquals("status", common.getDefaultHiddenFields().get(0).getFieldName());
        SchemeFilterView scheme = (SchemeFilterView) filter.getItems().get(1);
        assertEquals("billno", ((FilterColumn) scheme.getItems().get(0)).getFieldName());

        FormConfig config = FormMetadataCache.getListFormConfig(DesignedBillList.FORM);
        assertEquals(DesignedBillList.LIST, config.getListFormId());
        // The one designed list form is also named as the F7 list form.
        assertEquals(DesignedBillList.LIST, config.getF7ListFormId());
        assertEquals(DesignedBillList.BILL, FormMetadataCache.getFormConfig(DesignedBillList.FORM).getEntityTypeId());
        // The build's errors are read from the list form, and the assertion message shows them if
        // there are any.
        assertTrue(design.listForm.getErrors().isEmpty(), design.listForm.getErrors().toString());
    }

    /**
     * A bill with a currency, two amounts in it, a plain fee and a quantity; its list designed with
     * per-currency totals for amount (on) and tax (off), all four columns summed: amount is
     * totalled per currency, a row each, tax, fee and quantity (without trailing zeros) once.
     */
    @Test
    @SuppressWarnings("unchecked")
    void perCurrencyTotalsKeptAndOnlyTheEnabledOneSentAndTotalled() {
        // A currency basedata entity with a name field, which the amount totals show as their
        // prefix.
        EntityMetadata currency = new EntityMetadata();
        currency.getItems().addAll(Arrays.asList(item(new BasedataEntity(), "ts_cur", "ts_cur", null, "Currency"),
            item(new TextField(), "ts_cur_n", "name", "ts_cur", "Name")));
        MetadataDao.save(currency, MetaCategory.Entity);
        BasedataField currencyRef = item(new BasedataField(), "tcb_cur", "currency", "ts_curbill", "Currency");
        currencyRef.setBaseEntityId("ts_cur");
        AmountField amountField = item(new AmountField(), "tcb_amt", "amount", "ts_curbill", "Amount");
        AmountField taxField = item(new AmountField(), "tcb_tax", "tax", "ts_curbill", "Tax");
        // Both amounts name the currency field by its id, tcb_cur, not by its key, currency.
        amountField.setCurrencyFieldId("tcb_cur");
        taxField.setCurrencyFieldId("tcb_cur");
        EntityMetadata bill = new EntityMetadata();
        bill.getItems().addAll(Arrays.asList(item(new BillEntity(), "ts_curbill", "ts_curbill", null, "Currency bill"),
            item(new TextField(), "tcb_no", "billno", "ts_curbill", "Bill no"), currencyRef, amountField, taxField,
            item(new DecimalField(), "tcb_fee", "fee", "ts_curbill", "Fee"), item(new QtyField(), "tcb_qty", "qty", "ts_curbill", "Qty")));
        MetadataDao.save(bill, MetaCategory.Entity);

        FormMetadata billForm = new FormMetadata();
        billForm.setId("ts_curbill_f");
        billForm.setKey("ts_curbill");
        billForm.getItems().add(ap(new FormAp(), "ts_curbill_f", "ts_curbill", "Currency bill"));
        billForm.bindEntityMetadata(bill);
        MetadataDao.save(billForm, MetaCategory.Form);
        FormMetadata listForm = new FormMetadata();
        listForm.setId("ts_curbill_list_f");
        listForm.setKey("ts_curbill_list");
        ListFormAp root = ap(new ListFormAp(), "lroot", "ts_curbill_list", "Currency bills");
        listForm.getItems().add(root);
        BillListAp billList = ap(new BillListAp(), "bl", "_BillList_", "Currency bills");
        ListGridViewAp grid = ap(new ListGridViewAp(), "gv", "gridview", null);
        for (String key : List.of("billno", "amount", "tax", "fee", "qty")) {
            // billno is a plain column; the other four are decimal columns with summary 1, so all
            // four get totals.
            ListColumnAp column = ap(key.equals("billno") ? new ListColumnAp() : new DecimalListColumnAp(), key, key, key);
            column.setListFieldId(key);
            if (column instanceof DecimalListColumnAp) {
                ((DecimalListColumnAp) column).setSummary(1);
            }
            grid.getItems().add(column);
        }
        billList.getItems().add(grid);
        MulCurrencyField tax = new MulCurrencyField("tax");
        // tax is listed but disabled: the build keeps it, the client gets only amount, and tax is
        // summed once without a currency.
        tax.setEnabled(false);
        MulCurrencyFields totals = new MulCurrencyFields();
        totals.setMulCurrencyFields(new ArrayList<>(List.of(new MulCurrencyField("amount"), tax)));
        billList.setMulCurrencyFields(totals);
        root.getItems().add(billList);
        DemoBill.buildRuntimeMeta(billForm, listForm, billList);

        BillList built = (BillList) ControlTypes.fromJsonString(
            (String) FormMetadataCache.getListMeta("ts_curbill").get("BillList"));
        List<MulCurrencyField> read = built.getMulCurrencyFields().getMulCurrencyFields();
        assertEquals(List.of("amount:true", "tax:false"),
            read.stream().map(f -> f.getFieldName() + ":" + f.isEnabled()).collect(Collectors.toList()));

        MainEntityType curType = EntityMetadataCache.getDataEntityType("ts_cur");
        List<DynamicObject> curs = new ArrayList<>();
        for (String name : List.of("USD", "EUR", "JPY")) {
            // Each id is set before its add, giving USD 1, EUR 2 and JPY 3.
            curs.add(new DynamicObject(curType, curs.size() + 1L));
            curs.get(curs.size() - 1).set("name", name);
        }
        BusinessDataWriter.save(curType, curs.toArray());
        MainEntityType billType = EntityMetadataCache.getDataEntityType("ts_curbill");
        // Each row is a currency index, an amount and a tax. USD has 100 and 25.50, so its amount
        // is 125.50; EUR has 50 and 10.25, so 60.25; JPY has 1000. Tax over all five rows is 10 +
        // 2.5 + 5 + 1 + 100 = 118.5.
        String[][] bills = {{"0", "100", "10"}, {"0", "25.50", "2.5"}, {"1", "50", "5"}, {"1", "10.25", "1"}, {"2", "1000", "100"}};
        Object[] rows = new Object[bills.length];
        for (int i = 0; i < bills.length; i++) {
            DynamicObject row = new DynamicObject(billType, i + 1L);
            row.set("billno", "C-" + i);
            row.set("currency", curs.get(Integer.parseInt(bills[i][0])));
            row.set("amount", new BigDecimal(bills[i][1]));
            row.set("tax", new BigDecimal(bills[i][2]));
            // Fee and quantity are 1 on each of the five rows, so both total 5.
            row.set("fee", BigDecimal.ONE);
            row.set("qty", BigDecimal.ONE);
            rows[i] = row;
        }
        BusinessDataWriter.save(billType, rows);

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("ts_curbill");
        ListView view = SessionManager.openList(parameter);
        // getSumData runs first; setPageIndex then reloads page 1, and the data action it sends is
        // where the bottom rows are read.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getSumData");
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "setPageIndex", 1);
        List<Object> sent = null;
        List<Object> sums = null;
        List<Object> bottom = null;
        // Each client action is a map with its name under a and its parameters under p. Control
        // metadata updates hold the control's map as element 1 of p[0], and the last update
        // carrying mulCurrencyFields wins. Sum data and entry data carry the call name in p[1] and
        // the value in p[2].
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            Map<String, Object> a = (Map<String, Object>) action;
            List<Object> p = (List<Object>) a.get("p");
            if ("updateControlMetadata".equals(a.get("a"))) {
                Map<String, Object> meta = (Map<String, Object>) ((List<Object>) p.get(0)).get(1);
                sent = meta.containsKey("mulCurrencyFields") ? (List<Object>) meta.get("mulCurrencyFields") : sent;
            }
            else if ("setFieldSumData".equals(p.get(1))) {
                sums = (List<Object>) ((List<Object>) p.get(2)).get(0);
            }
            else if ("setEntryProperty".equals(a.get("a")) && "data".equals(p.get(1))) {
                bottom = (List<Object>) ((Map<String, Object>) p.get(2)).get("floatBottomData");
            }
        }
        assertEquals(List.of("amount"), sent.stream().map(f -> ((MulCurrencyField) f).getFieldName()).collect(Collectors.toList()));
        // getSumData and the bottom row once the totals are open: amount per currency, a row each
        List<Map<String, Object>> expected = List.of(
            Map.of("amount", "USD 125.5000000000", "tax", "118.5000000000", "fee", "5.0000000000", "qty", "5"),
            Map.of("amount", "EUR 60.2500000000"), Map.of("amount", "JPY 1000.0000000000"));
        // Amount totals carry the currency name and ten decimals. The first row holds USD's amount
        // together with the single tax, fee and qty totals, and qty is printed without trailing
        // zeros.
        assertEquals(expected, sums);
        // The last two bottom rows match exactly. The first may carry more keys, so it is checked
        // by containment, and its groupSumFields names the per-currency field.
        assertEquals(expected.subList(1, 3), bottom.subList(1, 3));
        Map<String, Object> first = (Map<String, Object>) bottom.get(0);
        assertTrue(first.entrySet().containsAll(expected.get(0).entrySet()));
        assertEquals(List.of("amount"), first.get("groupSumFields"));
    }
}
