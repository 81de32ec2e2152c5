/*
 * Checks that a basedata controller attached to an entity type narrows the rows a list of that
 * base data binds. supplierList builds and saves a supplier entity and attaches ActiveSuppliers to
 * the cached type. It then stores three rows, designs the entity form and a list form with a
 * number column, and opens the list. The test reads the rows last bound to the view and expects
 * only the numbers that match the controller's like pattern.
 */
package kd.bos.base;

import static kd.bos.example.DemoBill.ap;
import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.example.DemoBill;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/** A basedata controller's filter, from the bases callers extend, reaches the list query. */
class ExtendedBasesTest {

    /** Keeps suppliers whose number starts with "S-A" in every list and F7 of the base data. */
    public static class ActiveSuppliers extends AbstractBasedataController {
        private static final long serialVersionUID = 1L;

        @Override
        public void buildBaseDataCoreFilter(BaseDataCustomControllerEvent e) {
            // The filter is added to the event's live filter list, so it is combined with the
            // list's other filters rather than replacing them.
            e.getQfilters().add(new QFilter("number", "like", "S-A%"));
        }
    }

    /** A supplier base data with three rows and a designed list form, opened. */
    private static ListView supplierList() {
        EntityMetadata meta = new EntityMetadata();
        meta.getItems().addAll(Arrays.asList(item(new BasedataEntity(), "e6s", "e6_supplier", null, "e6_supplier"),
                item(new TextField(), "e6n", "number", "e6s", "number"), item(new TextField(), "e6m", "name", "e6s", "name")));
        MetadataDao.save(meta, MetaCategory.Entity);
        // The controller is set on the type taken from the cache after the save, so later lookups
        // of "e6_supplier" see it.
        MainEntityType type = EntityMetadataCache.getDataEntityType("e6_supplier");
        ((BasedataEntityType) type).setBasedataControllersProp(List.of(ActiveSuppliers.class.getName()));
        List<DynamicObject> rows = new ArrayList<>();
        // Two of the three numbers match "S-A%" and one does not, so the test can tell a filtered
        // list from an unfiltered one.
        String[] numbers = { "S-A1", "S-B1", "S-A2" };
        for (int i = 0; i < numbers.length; i++) {
            // Ids are 600, 601 and 602, in the order of the numbers array.
            DynamicObject row = new DynamicObject(type, 600L + i);
            row.set("number", numbers[i]);
            row.set("name", "Supplier " + numbers[i]);
            rows.add(row);
        }
        BusinessDataWriter.save(type, rows.toArray());

        // The list opens through the bill form id "e6_supplier", so an entity form bound to the
        // metadata must exist before the list form is built.
        FormMetadata form = new FormMetadata();
        form.setId("e6_supplier_f");
        form.setKey("e6_supplier");
        form.getItems().add(ap(new FormAp(), "e6_supplier_f", "e6_supplier", null));
        form.bindEntityMetadata(meta);
        MetadataDao.save(form, MetaCategory.Form);
        FormMetadata listForm = new FormMetadata();
        listForm.setId("e6_supplier_list_f");
        listForm.setKey("e6_supplier_list");
        ListFormAp root = ap(new ListFormAp(), "e6root", "e6_supplier_list", null);
        listForm.getItems().add(root);
        // The list form nests grid view and column inside the bill list; "number" is the only
        // column, and the test compares it.
        BillListAp billList = ap(new BillListAp(), "e6bl", "_BillList_", null);
        ListGridViewAp grid = ap(new ListGridViewAp(), "e6gv", "gridview", null);
        ListColumnAp number = ap(new ListColumnAp(), "e6number", "number", null);
        number.setListFieldId("number");
        grid.getItems().add(number);
        billList.getItems().add(grid);
        root.getItems().add(billList);
        DemoBill.buildRuntimeMeta(form, listForm, billList);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("e6_supplier");
        return SessionManager.openList(parameter);
    }

    @Test
    void basedataControllerFilterReachesTheListQuery() {
        // Sorting before comparing keeps the test independent of the order in which the list
        // returns the rows.
        List<Map<String, Object>> rows = DemoBill.lastRows(supplierList());
        assertEquals(List.of("S-A1", "S-A2"), rows.stream().map(r -> r.get("number")).sorted().collect(Collectors.toList()));
    }
}
