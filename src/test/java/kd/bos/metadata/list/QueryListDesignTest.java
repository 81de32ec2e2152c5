/*
 * Binds a query list form root to the designed bill's entity and asks the root for its designer
 * client metadata. The result must be read-only and must hold an entity tree of nested maps with
 * "Id", "Type" and "Items". The helpers walk that tree by the "Items" lists. addEntity is also
 * checked: it appends a node for a named entity whose children's ids carry the entity id and "@"
 * as a prefix.
 */
package kd.bos.metadata.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.example.DemoBill;
import kd.bos.metadata.DesignedBillList;
import kd.bos.metadata.form.FormMetadata;

/** The designer's entity tree of a query list, and an added entity with its prefixed ids. */
class QueryListDesignTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> node) {
        return (List<Map<String, Object>>) node.get("Items");
    }

    private static List<Object> ids(Map<String, Object> node) {
        return items(node).stream().map(n -> n.get("Id")).collect(Collectors.toList());
    }

    @Test
    void queryListGivesTheEntityTree() {
        DesignedBillList design = new DesignedBillList();
        FormMetadata form = new FormMetadata();
        form.setKey("ts_bill_query");
        QueryListFormAp root = new QueryListFormAp();
        root.setKey("ts_bill_query");
        form.getItems().add(root);
        // The entity is bound and the index is built before buildDesignMeta, so the root can reach
        // the entity's fields.
        form.bindEntityMetadata(design.entity);
        form.createIndex();

        Map<String, Object> clientMeta = new HashMap<>();
        // Null is passed as the second argument, and the client metadata is filled into the map
        // given.
        root.buildDesignMeta(clientMeta, null);
        assertEquals(true, clientMeta.get("entityreadonly"));
        @SuppressWarnings("unchecked")
        Map<String, Object> tree = (Map<String, Object>) clientMeta.get("entitytree");
        assertEquals("root", tree.get("Id"));
        assertEquals("billList", tree.get("Type"));
        // The bill entity is the last child of the tree's root node.
        Map<String, Object> entity = items(tree).get(items(tree).size() - 1);
        assertEquals(DesignedBillList.BILL, entity.get("Id"));
        assertEquals(List.of("billno", "amount", "status", "bizdate", "customer", "entryentity"), ids(entity));
        // Child 4, the basedata field customer, expands to the referenced fields, with ids joined
        // by a dot. Child 5, the entry, prefixes its fields with the entry key in the same way.
        assertEquals(List.of("customer.number", "customer.name"), ids(items(entity).get(4)));
        assertEquals(List.of("entryentity.product", "entryentity.qty"), ids(items(entity).get(5)));

        List<Map<String, Object>> nodes = new ArrayList<>();
        root.addEntity(nodes, DemoBill.CUSTOMER);
        // The node added for a basedata entity joins ids with "@" rather than the dot used inside
        // the bill tree.
        assertEquals(List.of("demo_customer@number", "demo_customer@name"), ids(nodes.get(0)));
    }
}
