/*
 * Registers compare items, per-bill values and a target form for the voucher-number and approver
 * columns with ListColumnCompareService, then adds both columns to the demo list design. The test
 * then checks the rows' values, the voucher hyperlink target, each column's filter items and
 * header filtering on them. Registration and design must come before the list opens, because the
 * columns and values are read while the list is built and bound.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.example.DemoBill;
import kd.bos.form.FormShowParameter;
import kd.bos.list.column.ListColumnComboItem;
import kd.bos.list.column.ListColumnCompare;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.metadata.list.ApproverListColumnAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.metadata.list.VoucherNoListColumnAp;
import kd.bos.mservice.list.ListColumnCompareService;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** Voucher-number and approver columns take compare items and header searches from the column services. */
class ListColumnServiceTest {

    @Test
    void serviceColumns() {
        ListColumnCompares voucherCompares = new ListColumnCompares();
        // The compare id "58" is what the voucher column's filter items and the filters below
        // refer to.
        voucherCompares.getColumnComboItems().add(new ListColumnCompare("58", new LocaleString("contains")));
        ListColumnCompareService.setCompares(ListColumnMeta.VoucherNoListColumn, voucherCompares);
        // Values are keyed by bill id as a string, so bills 102 and 104 get no voucher number.
        ListColumnCompareService.setValues(ListColumnMeta.VoucherNoListColumn, Map.of("101", "V-7", "103", "V-8"));
        ListColumnCompares approverCompares = new ListColumnCompares();
        approverCompares.getColumnComboItems().add(new ListColumnCompare("17", new LocaleString("is one of"), 1, null));
        ListColumnCompareService.setCompares(ListColumnMeta.ApproverListColumn, approverCompares);
        ListColumnCompareService.setValues(ListColumnMeta.ApproverListColumn, Map.of("102", "ann", "103", "bob", "104", "ann"));
        // The voucher hyperlink opens gl_voucher.
        ListColumnCompareService.setForm(ListColumnMeta.VoucherNoListColumn, "gl_voucher");

        DemoBill.prepare();
        // Both columns are appended to the grid view, the first item of the list design; only the
        // voucher column is made filterable here.
        DemoBill.designListForm(billList -> {
            VoucherNoListColumnAp voucher = new VoucherNoListColumnAp();
            voucher.setKey("voucherno");
            voucher.setName(new LocaleString("Voucher"));
            voucher.setColumnFilter(true);
            voucher.setOperationKey("viewvoucher");
            ApproverListColumnAp approver = new ApproverListColumnAp();
            approver.setKey("approver");
            approver.setName(new LocaleString("Approver"));
            ((ListGridViewAp) billList.getItems().get(0)).getItems().addAll(List.of(voucher, approver));
        });
        ListView view = DemoBill.openList();
        BillList list = view.getBillList();
        // Rows come in bill order 101 to 104, so each value pair lines up with the maps registered
        // above.
        assertEquals(List.of("V-7/null", "null/ann", "V-8/bob", "null/ann"), DemoBill.lastRows(view).stream()
                .map(r -> r.get("voucherno") + "/" + r.get("approver")).collect(Collectors.toList()), "the services' values");
        // Clicking the voucher number on row index 2, bill 103, shows gl_voucher with that bill
        // id, the list's entity and the column's operation key.
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "hyperLinkClick", "voucherno", 2);
        FormShowParameter shown = BillListColumnSettingTest.lastShown(view);
        assertEquals(List.of("gl_voucher", "103", DemoBill.BILL, "viewvoucher"), List.of(shown.getFormId(),
                shown.getCustomParam("billId"), shown.getCustomParam("entityId"), shown.getCustomParam("operationKey")));
        MainEntityType entityType = (MainEntityType) list.getEntityType();
        Map<String, IListColumn> columns = list.getShowListColumns().stream()
                .collect(Collectors.toMap(c -> ((AbstractListColumn) c).getKey(), c -> c));
        // The voucher column's filter items are ListColumnComboItem objects, while the approver's
        // below are ListColumnCompareType objects.
        List<?> voucherItems = (List<?>) columns.get("voucherno").createColumn(entityType).get("filterItems");
        assertEquals("58", ((ListColumnComboItem) voucherItems.get(0)).getId());
        ((ApproverListColumn) columns.get("approver")).setColumnFilter(true);
        List<?> approverItems = (List<?>) columns.get("approver").createColumn(entityType).get("filterItems");
        assertEquals("17", ((ListColumnCompareType) approverItems.get(0)).getId());

        // "V-" matches bills 101 and 103, the only ones with voucher numbers.
        assertEquals(List.of("B-001", "B-003"), filter(view, "voucherno", "58", "V-"));
        assertEquals(List.of("B-003"), filter(view, "approver", "17", "bob", "ann"));
        assertEquals(List.of("B-002", "B-003", "B-004"), filter(view, "voucherno", "58"));
    }

    /**
     * Builds a single header filter row from parallel FieldName, Compare and Value lists, sends
     * it, and returns the bill numbers of the rows sent back.
     */
    private static List<Object> filter(ListView view, String field, String compare, Object... values) {
        Map<String, List<Object>> row = new LinkedHashMap<>();
        row.put("FieldName", new ArrayList<>(List.of(field)));
        row.put("Compare", new ArrayList<>(List.of(compare)));
        row.put("Value", new ArrayList<>(Arrays.asList(values)));
        SessionManager.invoke(view, ListView.BILLLIST_KEY, "getGridDataByFilter", new ArrayList<>(List.of(row)));
        return DemoBill.lastRows(view).stream().map(r -> r.get("billno")).collect(Collectors.toList());
    }
}
