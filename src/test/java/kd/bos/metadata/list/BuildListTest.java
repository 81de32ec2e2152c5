package kd.bos.metadata.list;

import static kd.bos.example.DemoBill.ap;
import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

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
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** A1: a bill's designed list form built, stored and read back as the runtime reads it. */
class BuildListTest {

    @Test
    void listFormReadBackAsTheRuntimeDoes() {
        DesignedBillList design = new DesignedBillList();
        QingViewAp qing = new QingViewAp();
        qing.setKey("qingview");
        qing.getItems().add(new ListColumnAp());
        design.billList.getItems().add(qing);
        List<RuntimeFormMeta> metas = design.build();
        assertEquals(List.of("Form", "Config", "Filter", "qingview", "List", "ToolBar", "Config"),
            metas.stream().map(RuntimeFormMeta::getKey).collect(Collectors.toList()));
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
        assertEquals(255, billno.getVisible());
        assertEquals(1, ((DecimalListColumn) cols.get(1)).getSummary());
        assertEquals("#,##0.00", ((DecimalListColumn) cols.get(1)).getDisplayFormatString());
        assertEquals("yyyy-MM-dd", ((DateListColumn) cols.get(2)).getMask());
        assertEquals(2, ((ComboListColumn) cols.get(3)).getShowStyle());
        assertEquals("yes", ((CheckBoxListColumn) cols.get(4)).getOTitle().getLocaleValue());
        MergeListColumn merge = (MergeListColumn) cols.get(5);
        assertEquals("customer.name", merge.getSortFilterField());
        assertEquals("customer.name", ((ListColumn) merge.getItems().get(0)).getListFieldKey());
        assertEquals("audit", ((ListOperationColumn) cols.get(6)).getOperationColItems().get(0).getOperationKey());

        FilterContainer filter = (FilterContainer) ControlTypes.fromJsonString(
            (String) FormMetadataCache.getFilterMeta(DesignedBillList.FORM).get("FilterContainer"));
        assertEquals("Filter", filter.getTitle().getLocaleValue());
        FilterGridView common = (FilterGridView) filter.getItems().get(0);
        assertEquals("status", ((CommonFilterColumn) common.getItems().get(0)).getFieldName());
        assertEquals("status", common.getDefaultHiddenFields().get(0).getFieldName());
        SchemeFilterView scheme = (SchemeFilterView) filter.getItems().get(1);
        assertEquals("billno", ((FilterColumn) scheme.getItems().get(0)).getFieldName());

        FormConfig config = FormMetadataCache.getListFormConfig(DesignedBillList.FORM);
        assertEquals(DesignedBillList.LIST, config.getListFormId());
        assertEquals(DesignedBillList.LIST, config.getF7ListFormId());
        assertEquals(DesignedBillList.BILL, FormMetadataCache.getFormConfig(DesignedBillList.FORM).getEntityTypeId());
        assertTrue(design.listForm.getErrors().isEmpty(), design.listForm.getErrors().toString());
    }

    /**
     * A bill with a currency and two amounts in it; its list designed with per-currency totals
     * for amount (on) and tax (off), both columns summed.
     */
    @Test
    @SuppressWarnings("unchecked")
    void perCurrencyTotalsKeptAndOnlyTheEnabledOneSent() {
        EntityMetadata currency = new EntityMetadata();
        currency.getItems().addAll(Arrays.asList(item(new BasedataEntity(), "ts_cur", "ts_cur", null, "Currency"),
            item(new TextField(), "ts_cur_n", "name", "ts_cur", "Name")));
        MetadataDao.save(currency, MetaCategory.Entity);
        BasedataField currencyRef = item(new BasedataField(), "tcb_cur", "currency", "ts_curbill", "Currency");
        currencyRef.setBaseEntityId("ts_cur");
        AmountField amountField = item(new AmountField(), "tcb_amt", "amount", "ts_curbill", "Amount");
        AmountField taxField = item(new AmountField(), "tcb_tax", "tax", "ts_curbill", "Tax");
        amountField.setCurrencyFieldId("tcb_cur");
        taxField.setCurrencyFieldId("tcb_cur");
        EntityMetadata bill = new EntityMetadata();
        bill.getItems().addAll(Arrays.asList(item(new BillEntity(), "ts_curbill", "ts_curbill", null, "Currency bill"),
            item(new TextField(), "tcb_no", "billno", "ts_curbill", "Bill no"), currencyRef, amountField, taxField));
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
        for (String key : List.of("billno", "amount", "tax")) {
            ListColumnAp column = ap(key.equals("billno") ? new ListColumnAp() : new DecimalListColumnAp(), key, key, key);
            column.setListFieldId(key);
            if (column instanceof DecimalListColumnAp) {
                ((DecimalListColumnAp) column).setSummary(1);
            }
            grid.getItems().add(column);
        }
        billList.getItems().add(grid);
        MulCurrencyField tax = new MulCurrencyField("tax");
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

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("ts_curbill");
        ListView view = SessionManager.openList(parameter);
        List<Object> sent = null;
        for (Object action : view.getService(IClientViewProxy.class).getActionResult()) {
            Map<String, Object> a = (Map<String, Object>) action;
            if ("updateControlMetadata".equals(a.get("a"))) {
                Map<String, Object> meta = (Map<String, Object>) ((List<Object>) ((List<Object>) a.get("p")).get(0)).get(1);
                sent = meta.containsKey("mulCurrencyFields") ? (List<Object>) meta.get("mulCurrencyFields") : sent;
            }
        }
        assertEquals(List.of("amount"), sent.stream().map(f -> ((MulCurrencyField) f).getFieldName()).collect(Collectors.toList()));
    }
}
