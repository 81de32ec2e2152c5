/*
 * Tests the list filter panel's server jobs on the example bill's four bills: binding, column
 * choices, common and scheme searches, defaults, saved schemes, link queries, user layouts and the
 * mobile controls. Each test opens a fresh list through FilterPanel and calls panel methods by
 * name. It then checks either the bill numbers of the last page or the payloads the panel sent to
 * the client. Tests that change shared state undo it in a finally block: a system property, a base
 * data field filter, a saved scheme or user settings. This keeps later opens seeing the plain
 * design.
 */
package kd.bos.filter;

import static kd.bos.filter.FilterPanel.billnos;
import static kd.bos.filter.FilterPanel.call;
import static kd.bos.filter.FilterPanel.commonSearch;
import static kd.bos.filter.FilterPanel.each;
import static kd.bos.filter.FilterPanel.row;
import static kd.bos.filter.FilterPanel.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.example.DemoBill;
import kd.bos.form.BindingContext;
import kd.bos.list.ControlContext;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.filter.CommonApproverFilterColumnAp;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.filter.mcontrol.MobAdvFilterPanel;
import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.form.ControlTypes;
import kd.bos.metadata.form.mcontrol.MobAdvFilterPanelAp;
import kd.bos.metadata.form.mcontrol.MobCommonFilterColumnAp;
import kd.bos.mvc.list.ListFilterModel;
import kd.bos.mvc.list.ListView;

/** The list filter panel's jobs on the example bill's list. */
class FilterPanelJobsTest {

    /**
     * Every example bill, in list order; a search whose values are all blank returns this.
     */
    private static final List<Object> ALL = List.of("B-001", "B-002", "B-003", "B-004");

    @Test
    void c1BindSendsTheColumnsAndSchemes() {
        ListView view = FilterPanel.open();
        Map<String, Object> meta = sent(view, "createFilterColumns");
        assertEquals(List.of("billno"), each(meta.get("fast"), "fieldName"));
        // The customer column is designed on customer.name but is sent as customer.id, which the
        // common searches below filter on.
        assertEquals(List.of("status", "customer.id", "bizdate"), each(meta.get("common"), "fieldName"));
        Map<?, ?> scheme = (Map<?, ?>) meta.get("scheme");
        assertEquals(List.of("billno", "amount", "status", "customer.name"), each(scheme.get("conditions"), "fieldName"));
        // Fixed filters match the factory layout's visible rows (status and customer.name with v
        // 1, billno with v 0), as c7 shows.
        assertEquals(List.of("status", "customer.name"), scheme.get("fixedfilters"));
        assertEquals("1103", ((Map<?, ?>) ((List<?>) scheme.get("conditions")).get(3)).get("inCompareId"), "a name through a reference offers in");
        // a JSON client gets each compare type of a scheme column with its name and whether it takes several values
        List<?> types = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(each(scheme.get("conditions"), "compareTypes").get(2)), List.class);
        assertEquals(List.of("等于", "不等于", "为空", "不为空"), each(types, "name"));
        // The first two compare types take several values and the last two take none.
        assertEquals(List.of(true, true, false, false), each(types, "multi"));
        // No scheme has been saved for this bill, so the list is empty.
        assertEquals(List.of(), sent(view, "setSchemeList").get("schemes"));
    }

    @Test
    void c2ColumnsOfferTheirChoices() {
        // The approver column lists users, so two are stored first.
        insertUsers();
        // Appends an approver column as the fourth common column.
        ListView view = FilterPanel.open(filter -> ((FilterGridViewAp) filter.getItems().get(1)).getItems()
                .add(FilterPanel.column(new CommonApproverFilterColumnAp(), "fc4", "approver")));
        List<?> common = (List<?>) sent(view, "createFilterColumns").get("common");
        // A combo column's items begin with a blank choice before the field's own values.
        assertEquals(Arrays.asList("", "A", "B", "C"), each(((Map<?, ?>) common.get(0)).get("items"), "value"));
        List<Object> customers = each(((Map<?, ?>) common.get(1)).get("items"), "value");
        assertEquals("", customers.get(0));
        // Only membership is checked, as the order of the customer items is not asserted.
        assertTrue(customers.containsAll(List.of("1", "2")), customers.toString());
        // The date column offers a blank choice and then four compare choices, checked by their
        // compare ids in order.
        assertEquals(Arrays.asList("", "13", "10", "63", "24"), each(((Map<?, ?>) common.get(2)).get("items"), "compare"));
        List<Object> users = each(((Map<?, ?>) common.get(3)).get("items"), "value");
        assertTrue(users.containsAll(List.of("9011", "9012")), users.toString());
    }

    @Test
    void c2BasedataFieldFilterNarrowsItsColumn() {
        DemoBill.prepare();
        // The filter is set on the field object read from the stored metadata; the finally block
        // resets it so later opens see the unfiltered column.
        BasedataField customer = (BasedataField) ((EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(
                DemoBill.BILL, MetaCategory.Entity), MetaCategory.Entity)).getFieldByKey("customer");
        SimpleFilterRow row = new SimpleFilterRow();
        row.setFieldName("number");
        row.setCompareType("67");
        row.setValue(List.of("C002"));
        FilterCondition condition = new FilterCondition();
        condition.getFilterRow().add(row);
        condition.setForList(true);
        customer.setFilter(condition);
        try {
            List<?> common = (List<?>) sent(FilterPanel.open(), "createFilterColumns").get("common");
            // With the filter, the customer column offers only the blank and customer 2.
            assertEquals(Arrays.asList("", "2"), each(((Map<?, ?>) common.get(1)).get("items"), "value"));
        } finally {
            customer.setFilter(null);
        }
    }

    @Test
    void c3CommonSearchNarrowsTheList() {
        ListView view = FilterPanel.open();
        // Several values in one row widen: customer 1 or 3 gives B-001 and B-003.
        commonSearch(view, List.of(), List.of(row("customer.id", "1", "3")));
        assertEquals(List.of("B-001", "B-003"), billnos(view));
        // Different rows narrow each other: status B or C together with customer 2 leaves B-002
        // and B-004.
        commonSearch(view, List.of(), List.of(row("status", "B", "C"), row("customer.id", "2")));
        assertEquals(List.of("B-002", "B-004"), billnos(view));
        // Two dates in the date row act as a range, keeping the bills dated within it.
        commonSearch(view, List.of(), List.of(row("bizdate", "2024-02-01", "2024-02-20")));
        assertEquals(List.of("B-002", "B-003"), billnos(view));
        // A fast search on billno "003" still applies while the blank status row does not narrow.
        commonSearch(view, List.of(row("billno", "003")), List.of(row("status", "")));
        assertEquals(List.of("B-003"), billnos(view));
        // Blank values in every row remove all narrowing.
        commonSearch(view, List.of(), List.of(row("status", ""), row("customer.id", "")));
        assertEquals(ALL, billnos(view));
    }

    @Test
    void c4SchemeSearchWithBracketsAndOr() {
        ListView view = FilterPanel.open();
        // Both rows carry logic "0" (and), so only a bill meeting both conditions remains.
        schemeSearch(view, List.of(row("amount", "16", "100", "", "", "0"), row("status", "17", "C", "", "", "0")), null);
        assertEquals(List.of("B-003"), billnos(view));
        // The brackets group the amount row, joined by logic "1" (or), with the billno row; that
        // group is then joined by and with the customer.name row, giving B-001 and B-004.
        schemeSearch(view, List.of(row("amount", "20", "50", "(", "", "1"), row("billno", "67", "B-001", "", ")", "0"),
                row("customer.name", "58", "e", "", "", "0")), null);
        assertEquals(List.of("B-001", "B-004"), billnos(view));
        Map<String, List<Object>> like = row("billno", "58", "B-001", "", "", "0");
        // Adds two more values to the row's mutable Value list, so one row carries three.
        like.get("Value").addAll(List.of("B-003", "B-004"));
        schemeSearch(view, List.of(like), null);
        assertEquals(List.of("B-001", "B-003", "B-004"), billnos(view));
        // Switching to mode 1 is echoed in the panel's client metadata as switchfiltermode.
        call(view, "switchFilterMode", 1, "common", "");
        assertEquals(1, FilterPanel.controlMeta(view).get("switchfiltermode"));
    }

    @Test
    void c4OrQueryKeepsTheAndRows() {
        // The property is set only for this test and cleared in finally.
        System.setProperty("orm.crossdb.enable", "true");
        try {
            ListView view = FilterPanel.open();
            List<Map<String, List<Object>>> and = new ArrayList<>(List.of(row("status", "17", "B", "", "", "0")));
            // The or rows and the separate and rows are searched together, leaving B-004 alone.
            schemeSearch(view, List.of(row("amount", "20", "50", "", "", "1"), row("billno", "67", "B-001", "", "", "0")), and);
            assertEquals(List.of("B-004"), billnos(view));
            // The panel keeps the and rows as given and returns an equal list.
            assertEquals(and, call(view, "getAndFilter"));
        } finally {
            System.clearProperty("orm.crossdb.enable");
        }
    }

    @Test
    void c5FirstBindAppliesDefaultsAndLinkQuery() {
        // The first common column is status; its default value "C" is applied on the first bind.
        ListView view = FilterPanel.open(filter -> ((CommonFilterColumnAp) ((FilterGridViewAp) filter.getItems().get(1))
                .getItems().get(0)).setDefValue("C"));
        assertEquals(List.of("B-002", "B-003"), billnos(view));

        FilterScheme scheme = new FilterScheme();
        scheme.setFormId(DemoBill.BILL);
        scheme.setUserId(RequestContext.get().getCurrUserId());
        scheme.setSchemeName("Cheap");
        scheme.setDefault(true);
        scheme.setEntryEntity(DemoBill.BILL);
        // The scheme's rows are stored as a Base64 serialization of the same row maps used by the
        // searches.
        scheme.setScheme(SerializationUtils.serializeToBase64(new ArrayList<>(List.of(row("amount", "20", "100", "", "", "0")))));
        ListFilterModel model = new ListFilterModel();
        assertTrue(model.saveScheme(scheme, new StringBuilder()));
        try {
            // A new open applies the user's default scheme, so the page starts with the bills that
            // pass its amount row.
            assertEquals(List.of("B-002", "B-004"), billnos(FilterPanel.open()));
        } finally {
            // Deleting the scheme keeps later opens from applying it.
            model.deleteScheme(scheme.getId(), new StringBuilder());
        }

        view = FilterPanel.open();
        FilterContainer filter = view.getControl(ListView.FILTER_KEY);
        LinkQueryPkIdCollection pks = new LinkQueryPkIdCollection();
        pks.add(101L);
        pks.add(104L);
        filter.putLinkQueryPkIdCollection(pks);
        // The filter is bound with the link ids first, then the bill list is bound so its page
        // reflects them: bills 101 and 104 are B-001 and B-004.
        filter.bindData(new BindingContext(null));
        view.getBillList().bindData(new BindingContext(null));
        assertEquals(List.of("B-001", "B-004"), billnos(view));
        commonSearch(view, List.of(), List.of(row("customer.id", "1")));
        // The search narrows only within the linked bills: customer 1 would also match B-003, but
        // B-003 is not linked.
        assertEquals(List.of("B-001"), billnos(view));
        call(view, "closeLinkQuery");
        // Closing the link query keeps the customer search and drops the id restriction, so B-003
        // returns.
        assertEquals(List.of("B-001", "B-003"), billnos(view));
    }

    @Test
    void c7UserLayoutIsKeptAndApplied() {
        long user = RequestContext.get().getCurrUserId();
        ListView view = FilterPanel.open();
        try {
            // Layout type 1 with rows in a new order; customer.id has v 0 and is left out of the
            // sent columns.
            Map<String, Object> layout = new HashMap<>(Map.of("type", 1, "rows", List.of(Map.of("n", "bizdate", "v", 1),
                    Map.of("n", "status", "v", 1), Map.of("n", "customer.id", "v", 0))));
            call(view, "setCommonFilterConfig", layout, new ArrayList<>(),
                    new ArrayList<>(List.of(row("status", "C"), row("customer.id", "1"))), DemoBill.BILL);
            // Status C alone gives B-002 and B-003 (as in c5), and customer 1 would leave only
            // B-003, so the customer.id row with v 0 does not narrow.
            assertEquals(List.of("B-002", "B-003"), billnos(view));
            call(view, "setSchemeFilterConfig", new HashMap<>(Map.of("rows", List.of(Map.of("k", "billno", "v", 1),
                    Map.of("k", "status", "v", 0)))));

            // A fresh open builds its columns from the stored layout: its type, its order, and
            // only its rows with v 1.
            Map<String, Object> meta = sent(FilterPanel.open(), "createFilterColumns");
            assertEquals(1, meta.get("commonLayoutType"));
            assertEquals(List.of("bizdate", "status"), each(meta.get("common"), "fieldName"));
            assertEquals(List.of("billno"), ((Map<?, ?>) meta.get("scheme")).get("fixedfilters"));

            ListView again = FilterPanel.open();
            // Asking for the configuration makes the panel send setCommonFilterConfig, carrying
            // the user's layout and the factory layout.
            call(again, "getCommonFilterConfig");
            Map<String, Object> common = sent(again, "setCommonFilterConfig");
            assertEquals(layout, common.get("user"));
            List<?> factory = (List<?>) ((Map<?, ?>) common.get("factory")).get("rows");
            assertEquals(List.of("status", "customer.id", "bizdate"), each(factory, "n"));
            // The factory layout lists the design order with every common column visible.
            assertEquals(List.of(1, 1, 1), each(factory, "v"));
            call(again, "getSchemeFilterConfig");
            Map<String, Object> scheme = sent(again, "setSchemeFilterConfig");
            assertEquals(List.of(Map.of("k", "billno", "v", 1), Map.of("k", "status", "v", 0)), ((Map<?, ?>) scheme.get("user")).get("rows"));
            factory = (List<?>) ((Map<?, ?>) scheme.get("factory")).get("rows");
            assertEquals(List.of("billno", "status", "customer.name"), each(factory, "k"));
            // The factory scheme layout marks billno hidden and the other two visible, matching
            // the fixed filters that c1 receives.
            assertEquals(List.of(0, 1, 1), each(factory, "v"));
        } finally {
            // The stored layouts are cleared so later tests open with the factory layout.
            view.getModel().setCurrUserSetting(user, DemoBill.BILL + "_commonfilter", null);
            view.getModel().setCurrUserSetting(user, DemoBill.BILL + "_schemefilter", null);
        }
    }

    @Test
    void c10MobilePanelAndColumns() {
        DemoBill.prepare();
        MobAdvFilterPanelAp panelAp = DemoBill.ap(new MobAdvFilterPanelAp(), "maf", "mobadvfilterpanel", null);
        panelAp.setUserConfiguration(true);
        // With user configuration on, status is marked as an initially hidden field.
        panelAp.getUserInitialField().add(new DefaultHiddenField("status"));
        // The runtime control goes through a JSON round trip before its client config is read.
        MobAdvFilterPanel panel = (MobAdvFilterPanel) ControlTypes.fromJsonString(ControlTypes.toJsonString(panelAp.buildRuntimeControl()));
        Map<String, Object> config = panel.createClientConfig();
        assertEquals("mobadvfilter", config.get("type"));
        assertEquals(true, config.get("userConfiguration"));
        // Remembering filter criteria is reported as true, though it is not set here.
        assertEquals(true, config.get("rememberFilterCriteria"));

        MobCommonFilterColumn column = (MobCommonFilterColumn) FilterPanel.column(new MobCommonFilterColumnAp(), "mfc", "status").buildRuntimeControl();
        // The column gets its entity type and context, then initProperties, before createColumn
        // reads its items.
        column.setEntityType(EntityMetadataCache.getDataEntityType(DemoBill.BILL));
        column.setContext(new ControlContext());
        column.initProperties();
        List<?> items = (List<?>) column.createColumn().get("items");
        assertEquals(Arrays.asList("", "A", "B", "C"), each(items, "value"));
        // Every item, including the blank one, is flagged visible.
        assertEquals(Arrays.asList(true, true, true, true), each(items, "vi"));
    }

    private static void schemeSearch(ListView view, List<Map<String, List<Object>>> filter, List<Map<String, List<Object>>> and) {
        // Searches with an empty fast list, a mutable copy of the scheme rows, and the and rows,
        // which may be null.
        call(view, "schemeSearch", new ArrayList<>(), new ArrayList<>(filter), DemoBill.BILL, and);
    }

    /** Two users, as the approver columns read them. */
    private static void insertUsers() {
        // Stores two bos_user rows, with ids 9011 and 9012 and a name each, so the approver column
        // can list them.
        MainEntityType type = EntityMetadataCache.getDataEntityType("bos_user");
        List<Object> rows = new ArrayList<>();
        for (String[] u : new String[][] {{"9011", "ann"}, {"9012", "bob"}}) {
            DynamicObject user = new DynamicObject(type, Long.valueOf(u[0]));
            user.set("name", u[1]);
            rows.add(user);
        }
        BusinessDataWriter.save(type, rows.toArray());
    }
}
