/*
 * Checks how ShowFormHelper builds show parameters. It covers list and F7 parameters taken from
 * the demo list form designed once before all tests, and the mobile tree picker that carries a
 * list parameter serialized into a custom parameter. It also covers the business app id resolved
 * for a form and the column order sent with lookup data for a scheme filter column. The tests
 * share only the metadata set up in designedList; each test builds its own parameters and views.
 */
package kd.bos.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.param.FuzzySearch;
import kd.bos.entity.param.ShowColumn;
import kd.bos.entity.property.IBasedataField;
import kd.bos.example.DemoBill;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.mvc.form.FormView;

/** List and F7 show parameters from the list form's "Config", mobile pickers, the form's app. */
class ShowFormHelperTest {

    @BeforeAll
    static void designedList() {
        // Entities are defined only when the bill type is not yet cached, so running after another
        // class that defined them does not define them twice.
        if (EntityMetadataCache.getDataEntityType(DemoBill.BILL) == null) {
            DemoBill.defineEntities();
        }
        // The list form is designed every time, since the first test expects its form id.
        DemoBill.designListForm();
    }

    @Test
    void showParametersCarryTheDesignedListForms() {
        // The two-argument call asks for a multi-select look-up; its form id is the designed list
        // and its bill form id the bill.
        ListShowParameter f7 = ShowFormHelper.createShowListForm(DemoBill.BILL, true);
        assertTrue(f7.isLookUp() && f7.isMultiSelect());
        assertEquals(DemoBill.LIST, f7.getFormId());
        assertEquals(DemoBill.BILL, f7.getBillFormId());
        assertEquals(ShowType.Modal, f7.getOpenStyle().getShowType());
        assertEquals("960px", f7.getOpenStyle().getInlineStyleCss().getWidth());
        // The three-argument overload given 2 yields bos_listf7 rather than the designed list.
        assertEquals("bos_listf7", ShowFormHelper.createShowListForm(DemoBill.BILL, false, 2).getFormId());

        // With false for look-up, the list opens as a main new-tab page instead of modally.
        ListShowParameter list = ShowFormHelper.createShowListForm(DemoBill.BILL, false, 0, false);
        assertEquals(DemoBill.LIST, list.getFormId());
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());

        // the mobile tree picker carries the list parameter, serialized, and calls back its control
        f7.setCaption("Pick a bill");
        // As the assertions below show, billfield becomes the close callback's control key and 30
        // becomes the pageRow custom parameter.
        FormShowParameter picker = ShowFormHelper.createMobileTreeListF7ShowForm("billfield", f7, "billno", 30);
        assertEquals("bos_mobtreelistf7", picker.getFormId());
        assertEquals("billfield", picker.getCloseCallBack().getControlKey());
        // The serializer is given the list parameter types and the selected-row types that can
        // appear in the serialized graph.
        DcJsonSerializer serializer = new DcJsonSerializer(Arrays.asList(OrmUtils.getDataEntityType(ListShowParameter.class),
                OrmUtils.getDataEntityType(MobileListShowParameter.class),
                OrmUtils.getDataEntityType(ListSelectedRowCollection.class), OrmUtils.getDataEntityType(ListSelectedRow.class)));
        ListShowParameter carried = (ListShowParameter) serializer.deserializeFromString(picker.getCustomParam("listFilterParameter"), null);
        // The caption was set on f7 just before the picker was made and must survive, so the
        // picker serializes f7 as it stands at that moment.
        assertEquals(List.of(DemoBill.LIST, DemoBill.BILL, "Pick a bill", true),
                List.of(carried.getFormId(), carried.getBillFormId(), carried.getCaption(), carried.isMultiSelect()));
        assertEquals(30, (Integer) picker.getCustomParam("pageRow"));
    }

    @Test
    void bizAppIdOfAFormIsItsEntitysApp() {
        // A minimal entity with one bill root keyed e1_order and app id e1appid is saved, so
        // resolving the app for form e1_order has something to find.
        EntityMetadata meta = new EntityMetadata();
        BillEntity root = new BillEntity();
        root.setId("e1_order_e");
        root.setKey("e1_order");
        root.setName(new LocaleString("Order"));
        meta.getItems().add(root);
        meta.setBizappId("e1appid");
        MetadataDao.save(meta, MetaCategory.Entity);
        FormShowParameter form = new FormShowParameter();
        form.setFormId("e1_order");
        // With no app id on the form, the app comes from the entity's metadata.
        assertEquals("e1appid", ShowFormHelper.getBizAppId(form));

        AppInfo app = new AppInfo();
        app.setId("e1app2id");
        app.setAppId("e1app2");
        // Once the form carries an app id, the cached app info for that app supplies e1app2id in
        // place of the entity's app.
        AppMetadataCache.putAppInfo(app);
        form.setAppId("e1app2");
        assertEquals("e1app2id", ShowFormHelper.getBizAppId(form));
    }

    @Test
    @SuppressWarnings("unchecked")
    void schemeLookUpColumnsTakeTheirSlotsWhenNameIsListedBeforeNumber() {
        FuzzySearch setting = new FuzzySearch();
        // The combo list order is id, name, number, with name listed before number, which is the
        // case under test.
        setting.setComboListFields(new ArrayList<>(List.of(new ShowColumn("id", "Id", true),
                new ShowColumn("name", "Name", false), new ShowColumn("number", "Number", false))));
        setting.setPageSize(10);
        FormView view = new FormView(new FormShowParameter(), new FormViewPluginProxy());
        // The search setting is read from the page cache under searchSetting plus the base data
        // id, so it must be there before sending.
        view.getPageCache().put("searchSetting" + DemoBill.CUSTOMER, SerializationUtils.toJsonString(setting));
        FilterF7Helper f7 = new FilterF7Helper(DemoBill.CUSTOMER, "customer", false, "customer", "setLookUpListValue");
        SchemeFilterColumn column = new SchemeFilterColumn("customer.name");
        column.setEntityType(EntityMetadataCache.getDataEntityType(DemoBill.BILL));
        f7.setFilterColumn(column);
        f7.setBasedataProp((IBasedataField) column.getEntityType().getProperty("customer"));
        // The query returns an empty collection; only the column headers are checked, not rows.
        ShowFormHelper.sendLookupData(f7, view, q -> new DynamicObjectCollection());
        // The first queued action carries the look-up payload, and the first map of its argument
        // list holds the columns.
        List<Object> p = (List<Object>) ((Map<String, Object>) view.getActionResult().get(0)).get("p");
        List<ShowColumn> columns = (List<ShowColumn>) ((Map<String, Object>) ((List<Object>) p.get(2)).get(0)).get("columns");
        // the rows hold id, number and name in the fixed slots 0, 1 and 2; the headers follow them
        assertEquals(List.of("id", "number", "name"), columns.stream().map(ShowColumn::getId).toList());
    }
}
