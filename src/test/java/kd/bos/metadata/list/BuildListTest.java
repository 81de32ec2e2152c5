package kd.bos.metadata.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.filter.FilterGridView;
import kd.bos.filter.SchemeFilterView;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.list.CheckBoxListColumn;
import kd.bos.list.ComboListColumn;
import kd.bos.list.DateListColumn;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListGridView;
import kd.bos.list.ListOperationColumn;
import kd.bos.list.MergeListColumn;
import kd.bos.list.QingView;
import kd.bos.metadata.DesignedBillList;
import kd.bos.metadata.form.RuntimeFormMeta;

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
}
