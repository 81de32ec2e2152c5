/*
 * Opens the demo bill list, sorts it by amount, ticks its first and third rows, and checks what
 * the bill list returns for the ticked rows, for a batch, for an export batch and for all rows.
 * Each result is turned into one string per row, so each expected list checks both the rows and
 * their order.
 */
package kd.bos.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.QueryType;
import kd.bos.entity.list.QueryResult;
import kd.bos.example.DemoBill;
import kd.bos.mvc.list.ListView;

/** The selected bills' data, and batches of the list's rows in list order. */
class BillListBatchDataTest {

    /**
     * Builds one string per row, with the asked fields joined by "/" in the order given;
     * String.valueOf writes a missing value as "null".
     */
    static List<String> values(QueryResult result, String... fields) {
        List<String> values = new ArrayList<>();
        for (DynamicObject row : result.getCollection()) {
            List<String> row1 = new ArrayList<>();
            for (String field : fields) {
                row1.add(String.valueOf(row.get(field)));
            }
            values.add(String.join("/", row1));
        }
        return values;
    }

    @Test
    void selectedRowsAndBatches() {
        ListView view = BillListSelectionTest.openList();
        DemoBill.sort(view, "amount", 2);
        BillListSelectionTest.check(view, 0, 2);
        BillList list = view.getBillList();

        assertEquals(List.of("103/B-003/Acme", "102/B-002/Zenith"),
                values(list.queryDataBySelectedRows(list.getSelectedRows()), "id", "billno", "customer.name"));
        // In the sorted order 103, 101, 102, 104, this batch starts at the second row and holds
        // two rows, so 101 and 102.
        assertEquals(List.of("101", "102"), values(list.queryBatchData(1, 2), "id"));
        assertEquals(List.of("103", "101", "102"), values(list.queryBatchDataForExport(0, 3, QueryType.SqlQuery), "id"));
        assertEquals(List.of("103", "101", "102", "104"), values(list.queryAllData(), "id"));
    }
}
