/*
 * Checks that a common basedata filter column whose design depends on another column offers only
 * the customers of the region chosen there. prepare saves the region, customer and bill entities
 * and their rows once, then designs the list form on every call. The test opens the bill list and
 * reads the customer column's items as sent to the client. It then runs a common search on region
 * 1 and expects both the customer items and the bound bills to narrow. customers reads the second
 * common column of the "createFilterColumns" payload.
 */
package kd.bos.filter;

import static kd.bos.example.DemoBill.item;
import static kd.bos.filter.FilterPanel.each;
import static kd.bos.filter.FilterPanel.row;
import static kd.bos.filter.FilterPanel.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.example.DemoBill;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.filter.CommonBaseDataFilterColumnAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;

/** With a designed dependency, the customer column offers only the chosen region's customers. */
class FilterDependColumnJobTest {

    /**
     * The "r9_" keys keep these entities apart from those of other tests that share the metadata
     * cache and database.
     */
    private static final String REGION = "r9_region";
    private static final String CUSTOMER = "r9_customer";
    private static final String BILL = "r9_bill";

    @Test
    void c2DependentColumnOffersTheChosenRegionsCustomers() {
        prepare();
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(BILL);
        ListView view = SessionManager.openList(parameter);
        // Before any region is chosen, the column offers an empty item followed by all three
        // customers, 11, 12 and 13.
        assertEquals(List.of("", "11", "12", "13"), customers(view));

        // The common search passes one filter row with "region.id" equal to "1", which is North.
        SessionManager.invoke(view, ListView.FILTER_KEY, "commonSearch", new ArrayList<>(),
                new ArrayList<>(List.of(row("region.id", "1"))), BILL);
        // With North chosen, customer 13 (of South) drops out, leaving the empty item, 11 and 12.
        assertEquals(List.of("", "11", "12"), customers(view));
        List<Object> billnos = new ArrayList<>();
        DemoBill.lastRows(view).forEach(r -> billnos.add(r.get("billno")));
        // Only bills R-1 and R-2 belong to North; R-3 is South's, so the search also narrows the
        // list rows.
        assertEquals(List.of("R-1", "R-2"), billnos);
    }

    private static List<Object> customers(ListView view) {
        // Index 1 is the customer column, because designListForm passes the region column first.
        List<?> common = (List<?>) sent(view, "createFilterColumns").get("common");
        return each(((Map<?, ?>) common.get(1)).get("items"), "value");
    }

    /**
     * The method is synchronized and guarded by the bill type's presence, so entities and rows are
     * saved once even if tests run concurrently; the list form is designed again on each call.
     */
    private static synchronized void prepare() {
        if (EntityMetadataCache.getDataEntityType(BILL) == null) {
            FilterPanel.save(item(new BasedataEntity(), REGION, REGION, null, REGION), item(new TextField(), "r9r1", "number", REGION, "number"),
                    item(new TextField(), "r9r2", "name", REGION, "name"));
            // The customer entity refers to the region through its own "region" field, which the
            // dependency later joins on.
            FilterPanel.save(item(new BasedataEntity(), CUSTOMER, CUSTOMER, null, CUSTOMER), item(new TextField(), "r9c1", "number", CUSTOMER, "number"),
                    item(new TextField(), "r9c2", "name", CUSTOMER, "name"), ref("r9c3", "region", CUSTOMER, REGION));
            FilterPanel.save(item(new BillEntity(), BILL, BILL, null, BILL), item(new TextField(), "r9b1", "billno", BILL, "billno"),
                    ref("r9b2", "region", BILL, REGION), ref("r9b3", "customer", BILL, CUSTOMER));
            MainEntityType regionType = EntityMetadataCache.getDataEntityType(REGION);
            DynamicObject north = data(regionType, 1L, "number", "N", "name", "North");
            DynamicObject south = data(regionType, 2L, "number", "S", "name", "South");
            BusinessDataWriter.save(regionType, new Object[] {north, south});
            MainEntityType customerType = EntityMetadataCache.getDataEntityType(CUSTOMER);
            // Customers 11 and 12 belong to North and customer 13 belongs to South.
            DynamicObject[] customers = {data(customerType, 11L, "number", "C11", "name", "Acme", "region", north),
                data(customerType, 12L, "number", "C12", "name", "Birch", "region", north),
                data(customerType, 13L, "number", "C13", "name", "Cedar", "region", south)};
            BusinessDataWriter.save(customerType, customers);
            MainEntityType billType = EntityMetadataCache.getDataEntityType(BILL);
            // The bills pair each customer with that customer's own region: 21 and 22 with North,
            // 23 with South.
            BusinessDataWriter.save(billType, new Object[] {
                data(billType, 21L, "billno", "R-1", "region", north, "customer", customers[0]),
                data(billType, 22L, "billno", "R-2", "region", north, "customer", customers[1]),
                data(billType, 23L, "billno", "R-3", "region", south, "customer", customers[2])});
        }
        designListForm();
    }

    /** The list form: common region and customer columns, the customer's depending on the region's. */
    private static void designListForm() {
        // The customer column depends on the column with id "r9f1", the region column, and
        // "customer.region" names the property that links a customer to the chosen region.
        CommonBaseDataFilterColumnAp customer = FilterPanel.column(new CommonBaseDataFilterColumnAp(), "r9f2", "customer.name");
        customer.setDependCommonBaseFilterColumnId("r9f1");
        customer.setJoinPropertyName("customer.region");
        FilterPanel.designList(BILL, FilterPanel.column(new CommonBaseDataFilterColumnAp(), "r9f1", "region.name"), customer);
    }

    /**
     * Builds a basedata field that refers to another entity and names it by its key.
     */
    private static BasedataField ref(String id, String key, String parentId, String baseEntityId) {
        BasedataField field = item(new BasedataField(), id, key, parentId, key);
        field.setBaseEntityId(baseEntityId);
        return field;
    }

    /**
     * The values come in key and value pairs; an odd count reads past the end of the array and
     * throws.
     */
    private static DynamicObject data(MainEntityType type, long id, Object... values) {
        DynamicObject obj = new DynamicObject(type, id);
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        return obj;
    }
}
