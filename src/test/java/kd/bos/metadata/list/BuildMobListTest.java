/*
 * Builds a mobile list design in memory, runs buildMobList on it against a designed bill's form,
 * puts the resulting runtime metadata into FormMetadataCache, and reads each part back. The design
 * has a root with one menu item, and under it a bill list holding a mobile list, a search box, a
 * filter-and-sort control with a filter panel and a sort panel, an advanced filter panel and a
 * toolbar. The reads check that settings survive being stored and deserialized: page rows, empty
 * search text, filter and sort columns, advanced filter fields, the menu and the toolbar flag.
 */
package kd.bos.metadata.list;

import static kd.bos.example.DemoBill.ap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.filter.mcontrol.MobAdvFilterPanel;
import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.filter.mcontrol.MobFilterSort;
import kd.bos.filter.mcontrol.MobSortColumn;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormMetadataCache;
import kd.bos.list.BillList;
import kd.bos.list.MobileList;
import kd.bos.list.MobileSearch;
import kd.bos.metadata.DesignedBillList;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.MenuItem;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.mcontrol.MobAdvFilterPanelAp;
import kd.bos.metadata.form.mcontrol.MobCommonFilterColumnAp;
import kd.bos.metadata.form.mcontrol.MobFilterPanelAp;
import kd.bos.metadata.form.mcontrol.MobFilterSortAp;
import kd.bos.metadata.form.mcontrol.MobSortColumnAp;
import kd.bos.metadata.form.mcontrol.MobSortPanelAp;
import kd.bos.metadata.form.mcontrol.MobileSearchAp;

/** A bill's designed mobile list form built, stored and read back. */
class BuildMobListTest {

    @Test
    void mobileListFormGivesItsSixEntries() {
        DesignedBillList bill = new DesignedBillList();
        FormMetadata mob = new FormMetadata();
        mob.setId("ts_bill_mob_f");
        mob.setKey("ts_bill_mob");
        MobileListFormAp root = ap(new MobileListFormAp(), "mroot", "ts_bill_mob", "Mobile list");
        MenuItem menu = new MenuItem();
        menu.setKey("audit");
        menu.setMenuName(new LocaleString("Audit"));
        root.getMenuItems().add(menu);
        mob.getItems().add(root);
        BillListAp list = ap(new BillListAp(), "mbl", "_BillList_", "List");
        MobileListAp mobileList = ap(new MobileListAp(), "ml", "mobilelist", null);
        // Set to a value other than the default so the round trip can be seen: the deserialized
        // MobileList must report 10.
        mobileList.setPageRow(10);
        list.getItems().add(mobileList);
        MobileSearchAp search = ap(new MobileSearchAp(), "ms", "mobilesearch", null);
        search.setEmptyText(new LocaleString("Search bills"));
        MobFilterSortAp filterSort = ap(new MobFilterSortAp(), "mfs", "mobfiltersort", "Filter");
        MobFilterPanelAp filterPanel = ap(new MobFilterPanelAp(), "mfp", "mobfilterpanel", null);
        MobCommonFilterColumnAp statusFilter = ap(new MobCommonFilterColumnAp(), "mfc", "status", "Status");
        statusFilter.setFieldName("status");
        filterPanel.getItems().add(statusFilter);
        MobSortPanelAp sortPanel = ap(new MobSortPanelAp(), "msp", "mobsortpanel", "Sort");
        sortPanel.setMultidimensionalSort(true);
        MobSortColumnAp sortAmount = ap(new MobSortColumnAp(), "msc", "amount", "Amount");
        sortAmount.setFieldName("amount");
        sortPanel.getItems().add(sortAmount);
        filterSort.getItems().add(filterPanel);
        filterSort.getItems().add(sortPanel);
        MobAdvFilterPanelAp adv = ap(new MobAdvFilterPanelAp(), "maf", "mobadvfilterpanel", null);
        CommonFilterColumnAp advStatus = ap(new CommonFilterColumnAp(), "mac", "advstatus", "Status");
        advStatus.setFieldName("status");
        adv.getItems().add(advStatus);
        // Two hidden fields are given, but after the build the test expects only "status" in this
        // same list, and exactly one in the stored copy.
        adv.getUserInitialField().add(new DefaultHiddenField("status"));
        adv.getUserInitialField().add(new DefaultHiddenField("billno"));
        ContainerAp<?> toolbar = ap(new ContainerAp<>(), "mtb", "mtoolbarap", null);
        // The order here sets the order of the children under the root.
        root.getItems().addAll(List.of(list, search, filterSort, adv, toolbar));

        List<RuntimeFormMeta> metas = new ArrayList<>();
        // buildMobList appends every runtime meta it produces to metas. Nothing reaches the cache
        // until the next line stores them.
        list.buildMobList(bill.billForm, mob, metas, "1.0");
        // Every cache read below depends on this call having stored the built metas.
        FormMetadataCache.putRuntimeMetas(metas);
        // The build must give six metas in this order. Below, the search box is read from
        // "Filter", the filter-sort control from "FilterSort", the advanced panel from
        // "MobAdvFilter", and the toolbar from its own key.
        assertEquals(List.of("Filter", "FilterSort", "MobAdvFilter", "List", "Config", "mtoolbarap"),
            metas.stream().map(RuntimeFormMeta::getKey).collect(Collectors.toList()));
        assertEquals(List.of("status"), adv.getUserInitialField().stream().map(DefaultHiddenField::getFieldName).collect(Collectors.toList()));

        // The stored metas are looked up by the bill's list form id, not by the mobile form's key
        // "ts_bill_mob".
        String bill1 = DesignedBillList.FORM;
        // The BillList entry is stored as a JSON string and must be deserialized again through
        // ControlTypes. Its entity id must be the bill's.
        BillList billList = (BillList) ControlTypes.fromJsonString((String) FormMetadataCache.getMobListMeta(bill1).get("BillList"));
        assertEquals(DesignedBillList.BILL, billList.getEntityId());
        assertEquals(10, ((MobileList) billList.getItems().get(0)).getPageRow());
        MobileSearch ms = (MobileSearch) ControlTypes.fromJsonString(json(bill1, "Filter", "MobileSearch"));
        assertEquals("Search bills", ms.getEmptyText().getLocaleValue());
        // The filter-sort control comes back with its two columns directly as items: the filter
        // column first, then the sort column. The two panels do not come back as items of their
        // own.
        MobFilterSort fs = (MobFilterSort) ControlTypes.fromJsonString(json(bill1, "FilterSort", "MobFilterSort"));
        assertEquals(2, fs.getItems().size());
        assertInstanceOf(MobCommonFilterColumn.class, fs.getItems().get(0));
        MobSortColumn sort = (MobSortColumn) fs.getItems().get(1);
        assertEquals("amount", sort.getFieldName());
        // The sort column records as its parent the key of the sort panel that held it in the
        // design.
        assertEquals("mobsortpanel", sort.getParentFieldName());
        MobAdvFilterPanel advBack = (MobAdvFilterPanel) ControlTypes.fromJsonString(json(bill1, "MobAdvFilter", "MobAdvFilterPanel"));
        assertEquals("status", advBack.getUserInitialField().get(0).getFieldName());
        assertEquals(1, advBack.getUserInitialField().size());
        // The menu item's key "audit" is stored as the "id" of the first map in the config menu's
        // "item" list.
        assertEquals("audit", ((List<Map<?, ?>>) FormMetadataCache.getMobListFormConfig(bill1).getMenu().get("item")).get(0).get("id"));
        Map<?, ?> mtoolbar = SerializationUtils.fromJsonString(FormMetadataCache.getRuntimeMeta(bill1, RuntimeMetaType.MobList, "mtoolbarap"), Map.class);
        // The toolbar appearance itself has no settings, yet its stored map must carry
        // mobcustomtoolbar set to true.
        assertTrue((Boolean) mtoolbar.get("mobcustomtoolbar"));
    }

    /**
     * Two parsing steps are needed: first the stored meta is parsed to a map from control type
     * names to JSON strings, then the caller deserializes the returned string with ControlTypes.
     */
    private static String json(String formId, String key, String control) {
        Map<?, ?> data = SerializationUtils.fromJsonString(FormMetadataCache.getRuntimeMeta(formId, RuntimeMetaType.MobList, key), Map.class);
        return (String) data.get(control);
    }
}
