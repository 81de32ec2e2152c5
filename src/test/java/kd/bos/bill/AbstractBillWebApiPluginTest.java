/*
 * Checks that a bill web API plug-in turns a map of display names, or of field keys, into the
 * bill's field keys and values. BillApi supplies the base data query the parser calls for
 * reference fields. The BeforeAll method defines the demo entities and rows only when they are
 * absent. The first test covers names, keys, status captions, base data lookup by name and entry
 * fields; the second covers a field renamed after saving.
 */
package kd.bos.bill;

import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.example.DemoBill;
import kd.bos.exception.KDException;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/** Display names (or keys) and values become the bill's field keys and values. */
class AbstractBillWebApiPluginTest {

    /** A web API plug-in of the bill, looking base data up as a subclass must. */
    static class BillApi extends AbstractBillWebApiPlugin {
        /**
         * Runs the query through ORM as a data set and returns it as a plain collection; the
         * parser resolves base data names such as "Zenith" to ids this way.
         */
        @Override
        protected DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                String orderBys, int top) {
            ORM orm = ORM.create();
            return orm.toPlainDynamicObjectCollection(
                    orm.queryDataSet("e5", entityName, selectFields, filters, orderBys, top));
        }
    }

    @BeforeAll
    static void bill() {
        // Other tests may already have defined the entities in the same run, so they are defined
        // only when the bill type is not cached yet.
        if (EntityMetadataCache.getDataEntityType(DemoBill.BILL) == null) {
            DemoBill.defineEntities();
        }
        // Rows are inserted only when the customer table is empty, so running this class after
        // others does not create duplicate customers.
        if (ORM.create().count("e5", DemoBill.CUSTOMER, null) == 0) {
            DemoBill.insertRows();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void namesAndValuesBecomeFieldKeysAndValues() {
        BillApi api = new BillApi();
        api.setFormId(DemoBill.BILL);
        Map<String, Object> params = new HashMap<>();
        // Keys are display names; "Remark" matches no field and is missing from the expected data.
        params.put("Bill no", "B-100");
        params.put("Status", "submitted");
        params.put("Customer", "Zenith");
        params.put("Product", "bolt");
        params.put("Qty", 3);
        params.put("Remark", "not a field");
        // The parsed result is a map whose "data" entry holds the bill's field keys and values.
        Map<String, Object> data = (Map<String, Object>) api.parseAIObject(params).get("data");

        Map<String, Object> customer = new HashMap<>();
        customer.put("id", 2L);
        Map<String, Object> line = new HashMap<>();
        line.put("product", "bolt");
        line.put("qty", 3);
        Map<String, Object> expected = new HashMap<>();
        expected.put("billno", "B-100");
        // The status caption "submitted" becomes "B", the customer name "Zenith" becomes a map
        // holding id 2, and Product and Qty become one line of "entryentity".
        expected.put("status", "B");
        expected.put("customer", customer);
        expected.put("entryentity", List.of(line));
        assertEquals(expected, data);

        Map<String, Object> byKey = new HashMap<>();
        // By key, the caption "Audited" becomes "C" and "Acme" resolves to id 1.
        byKey.put("status", "Audited");
        byKey.put("customer", "Acme");
        byKey.put("nofield", 1);
        data = (Map<String, Object>) api.parseAIObjectByKey(byKey).get("data");
        assertEquals("C", data.get("status"));
        assertEquals(1L, ((Map<String, Object>) data.get("customer")).get("id"));

        // A customer name that matches no row makes parsing throw a KDException rather than
        // leaving the field empty.
        byKey.put("customer", "Nobody");
        assertThrows(KDException.class, () -> api.parseAIObjectByKey(byKey));
    }

    @Test
    void afterARedesignTheNewNameIsParsed() {
        // The display name "Title" is what the first parse matches on.
        TextField title = item(new TextField(), "ts_webapi_t", "title", "ts_webapi", "Title");
        EntityMetadata meta = new EntityMetadata();
        meta.getItems().addAll(List.of(item(new BillEntity(), "ts_webapi", "ts_webapi", null, "Web API bill"), title));
        MetadataDao.save(meta, MetaCategory.Entity);
        BillApi api = new BillApi();
        api.setFormId("ts_webapi");
        assertEquals(Map.of("title", "a"), api.parseAIObject(Map.of("Title", "a")).get("data"));

        // After the rename is saved again, the new name maps to "title" and the old name matches
        // nothing, giving an empty data map.
        title.setName(new LocaleString("Subject"));
        MetadataDao.save(meta, MetaCategory.Entity);
        assertEquals(Map.of("title", "b"), api.parseAIObject(Map.of("Subject", "b")).get("data"));
        assertEquals(Map.of(), api.parseAIObject(Map.of("Title", "a")).get("data"));
    }
}
