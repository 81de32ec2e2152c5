/*
 * Stores a small region tree as base data and drives the mobile tree picker through its control
 * events, reading the pages it sends to the client. insertTree saves the metadata and nine nodes
 * once: Asia with seven children, one of them disabled, and Europe at top level. openPicker builds
 * the view the way a host bill would, with the look-up parameter serialized into mobileListParam
 * at five rows a page. It then registers the plug-in and runs its initialize and registerListener.
 * Helpers collect setPageData payloads from the client proxy and sort node names, so checks on
 * order are explicit.
 */
package kd.bos.form.plugin;

import static kd.bos.example.DemoBill.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileTreeList;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BasedataEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.ParentBasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.parameter.MobileListParam;

/** The mobile tree picker pages a basedata tree's children and returns the chosen node. */
class MobileTreeListPluginTest {

    private static final String TREE = "demo_region";

    @BeforeAll
    static void insertTree() {
        EntityMetadata meta = new EntityMetadata();
        // The root item declares the entity; each field item names TREE as its parent, so it
        // belongs to that entity.
        meta.getItems().add(item(new BasedataEntity(), TREE, TREE, null, TREE));
        // enable is a text field holding the strings 1 or 0 rather than a checkbox.
        for (String key : new String[] {"number", "name", "longnumber", "enable"}) {
            meta.getItems().add(item(new TextField(), TREE + "." + key, key, TREE, key));
        }
        meta.getItems().add(item(new CheckBoxField(), TREE + ".isleaf", "isleaf", TREE, "isleaf"));
        ParentBasedataField parent = item(new ParentBasedataField(), TREE + ".parent", "parent", TREE, "parent");
        // The parent field points back at the same entity, which is what makes the base data a
        // tree.
        parent.setBaseEntityId(TREE);
        meta.getItems().add(parent);
        MetadataDao.save(meta, MetaCategory.Entity);
        MainEntityType type = EntityMetadataCache.getDataEntityType(TREE);
        // Asia is saved in the same batch as its children and passed as their parent object, so
        // they reference it by id 1.
        DynamicObject asia = node(type, 1, "Asia", "AS", false, "1", null);
        // Siam has enable 0, which leaves Asia six enabled children, more than fits on one
        // five-row page; Europe starts with no children.
        BusinessDataWriter.save(type, new Object[] {asia, node(type, 2, "China", "AS.CN", true, "1", asia),
            node(type, 3, "Japan", "AS.JP", true, "1", asia), node(type, 4, "Siam", "AS.SI", true, "0", asia),
            node(type, 5, "Europe", "EU", true, "1", null), node(type, 6, "Taiwan", "AS.TW", true, "1", asia),
            node(type, 7, "Uzbekistan", "AS.UZ", true, "1", asia), node(type, 8, "Vietnam", "AS.VN", true, "1", asia),
            node(type, 9, "Yemen", "AS.YE", true, "1", asia)});
    }

    /**
     * The picker as the host opens it from a bill's field: the control and the plug-in joined, the
     * request's parameter given with the rows already chosen.
     */
    private static FormView openPicker(Object... selected) {
        // Multi-select is on, and each given key becomes a selected row in the given order, which
        // the first load reports back.
        ListShowParameter lookup = new ListShowParameter();
        lookup.setBillFormId(TREE);
        lookup.setMultiSelect(true);
        for (Object pk : selected) {
            lookup.getListSelectedRowCollection().add(new ListSelectedRow(pk));
        }
        MobileListParam param = new MobileListParam();
        param.setListShowParameter(lookup);
        // Five rows a page: under Asia, page one holds Asia itself plus its first four enabled
        // children by long number (China, Japan, Taiwan, Uzbekistan).
        param.setPageRow(5);
        // The serializer is given every type in the parameter graph: both parameter classes plus
        // the selected-row collection and row.
        List<IDataEntityType> types = new ArrayList<>();
        types.add(OrmUtils.getDataEntityType(ListShowParameter.class));
        types.add(OrmUtils.getDataEntityType(MobileListParam.class));
        types.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
        types.add(OrmUtils.getDataEntityType(ListSelectedRow.class));
        FormShowParameter show = new FormShowParameter();
        // The caption set here comes back as the title in the picker's config.
        show.setParentFormId("demo_bill");
        show.setCaption("Region");
        show.setCustomParam("mobileListParam", new DcJsonSerializer(types).serializeToString(param, null));
        FormView view = new FormView(show, new FormViewPluginProxy());
        // The control key must be mobiletreelistap, the key every event below is sent to.
        MobileTreeList tree = new MobileTreeList();
        tree.setKey("mobiletreelistap");
        view.addControl(tree);
        // Control and view are linked both ways before the plug-in is registered.
        tree.setView(view);
        MobileTreeListPlugin plugin = new MobileTreeListPlugin();
        view.registerPlugIn(plugin);
        // initialize and registerListener are called by hand because the view is built directly
        // rather than opened through a session.
        plugin.initialize();
        plugin.registerListener(null);
        return view;
    }

    @Test
    @SuppressWarnings("unchecked")
    void browsesTheTreeAndReturnsTheChoice() {
        FormView view = openPicker();
        // Selecting node 1 sends a page whose data is Asia with its children.
        SessionManager.invoke(view, "mobiletreelistap", "itemSelect", "1");
        Map<String, Object> page = lastPage(view);
        Map<String, Object> asia = (Map<String, Object>) page.get("data");
        assertEquals("Asia", asia.get("mt"), "the node heads page one");
        // Siam is absent because its enable is 0, and Vietnam and Yemen are absent because they
        // fall after the five-row page.
        assertEquals(Arrays.asList("China", "Japan", "Taiwan", "Uzbekistan"), texts(asia.get("children")), "enabled children only");
        // hasMore is true because two enabled children remain after page one.
        assertEquals(true, page.get("hasMore"));

        // Clearing the proxy lets the next check count only the pages sent by one request.
        view.getClientProxy().clear();
        // Going back from China, id 2, lands on its parent, Asia.
        SessionManager.invoke(view, "mobiletreelistap", "backPressed", "2");
        assertEquals(1, pages(view).size(), "one page a request");
        assertEquals("Asia", ((Map<String, Object>) lastPage(view).get("data")).get("mt"));
        // Going back from Asia, a top-level node, gives the root page listing Asia and Europe.
        SessionManager.invoke(view, "mobiletreelistap", "backPressed", "1");
        Map<String, Object> top = (Map<String, Object>) lastPage(view).get("data");
        assertEquals(Arrays.asList("Asia", "Europe"), texts(top.get("children")), "back from a top-level node: the root page");
        // select with an empty id also yields the root, whose id is 0.
        SessionManager.invoke(view, "mobiletreelistap", "select", "");
        Map<String, Object> root = (Map<String, Object>) lastPage(view).get("data");
        assertEquals("0", root.get("id"));
        assertEquals(Arrays.asList("Asia", "Europe"), texts(root.get("children")));

        // endSelect makes the chosen id the view's return data and closes the picker.
        SessionManager.invoke(view, "mobiletreelistap", "endSelect", "3");
        assertEquals("3", view.getReturnData());
        assertTrue(view.isClosed());
    }

    @Test
    @SuppressWarnings("unchecked")
    void firstLoadSendsTheConfigAndFurtherPagesFollow() {
        // Rows 6 and 2 are preselected in that order, Taiwan then China.
        FormView view = openPicker(6L, 2L);
        // loadData is the first load, so the page carries a config beside the root data.
        SessionManager.invoke(view, "mobiletreelistap", "loadData");
        Map<String, Object> page = lastPage(view);
        Map<String, Object> config = (Map<String, Object>) page.get("config");
        assertEquals(Arrays.asList("6", "2"), ((List<Map<String, Object>>) config.get("selected")).stream()
                .map(n -> n.get("id")).collect(Collectors.toList()), "the chosen rows in their order");
        assertEquals(true, config.get("isMulti"));
        assertEquals("Region", config.get("title").toString());
        Map<String, Object> root = (Map<String, Object>) page.get("data");
        assertEquals("0", root.get("id"));
        assertEquals(Arrays.asList("Asia", "Europe"), texts(root.get("children")));

        SessionManager.invoke(view, "mobiletreelistap", "itemSelect", "1");
        // loadMore for node 1 from offset 5 skips Asia and its four shown children, leaving
        // Vietnam and Yemen, with page index 2 and hasMore false.
        SessionManager.invoke(view, "mobiletreelistap", "loadMore", "1", 5);
        page = lastPage(view);
        assertEquals(Arrays.asList("Vietnam", "Yemen"), texts(page.get("data")), "Asia's rows after the first five");
        assertEquals(2, page.get("pageIndex"));
        assertEquals(false, page.get("hasMore"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void childrenComeInLongNumberOrder() {
        MainEntityType type = EntityMetadataCache.getDataEntityType(TREE);
        // A DynamicObject holding only id 5 is enough to set Europe as the parent of the new rows.
        DynamicObject europe = new DynamicObject(type, 5L);
        // France is saved before Austria, but EU.FR sorts after EU.AT, so the result shows
        // ordering by long number rather than by save order.
        BusinessDataWriter.save(type, new Object[] {node(type, 11, "France", "EU.FR", true, "1", europe),
            node(type, 12, "Austria", "EU.AT", true, "1", europe)});
        FormView view = openPicker();
        SessionManager.invoke(view, "mobiletreelistap", "itemSelect", "5");
        List<Map<String, Object>> children = (List<Map<String, Object>>) ((Map<String, Object>) lastPage(view).get("data")).get("children");
        // Names are not sorted here, unlike in texts, because the order itself is under test.
        assertEquals(Arrays.asList("Austria", "France"), children.stream().map(n -> n.get("mt")).collect(Collectors.toList()));
    }

    private static Map<String, Object> lastPage(FormView view) {
        List<Map<String, Object>> pages = pages(view);
        return pages.get(pages.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> pages(FormView view) {
        List<Map<String, Object>> pages = new ArrayList<>();
        // Other actions are skipped; the first argument of each setPageData call is one page map,
        // kept in send order.
        for (Object action : view.getClientProxy().getActionResult()) {
            List<Object> p = (List<Object>) ((Map<String, Object>) action).get("p");
            if ("setPageData".equals(p.get(1))) {
                pages.add((Map<String, Object>) ((List<Object>) p.get(2)).get(0));
            }
        }
        return pages;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> texts(Object nodes) {
        // Names are sorted so the checks ignore the order in which nodes arrive.
        return ((List<Map<String, Object>>) nodes).stream().map(n -> n.get("mt")).sorted()
                .collect(Collectors.toList());
    }

    private static DynamicObject node(MainEntityType type, long id, String name, String longNumber, boolean leaf,
            String enable, DynamicObject parent) {
        DynamicObject obj = new DynamicObject(type, id);
        // number and longnumber both get the long number, for example AS.CN for China.
        obj.set("number", longNumber);
        obj.set("name", name);
        obj.set("longnumber", longNumber);
        obj.set("isleaf", leaf);
        obj.set("enable", enable);
        obj.set("parent", parent);
        return obj;
    }
}
