/*
 * Opens a stored bill through the session with YzjContextMenuClickPlugin configured, then drives
 * the plug-in's context menu and interface calls and reads the last client action each one queues.
 * The first part checks the social share content built from the form caption, the stored bill
 * number and a mobile url derived from the request's client url. The second part uses a mobile
 * bill view and covers shares with cached data and with nothing cached, calendar events, single
 * chat and group chat. Rows for the chat group and for users are inserted into the database
 * directly, for the plug-in's lookups.
 */
package kd.bos.form.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IMobileBillView;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.Plugin;
import kd.bos.example.DemoBill;
import kd.bos.form.FormConfig;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.login.yunzhijia.YunzhijiaUtils;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.BillNoField;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;

/** Share, social share, chat and calendar actions reach the client with the bill's data. */
class YzjContextMenuClickPluginTest {

    /**
     * A form view that also implements IMobileBillView, so the plug-in can run against a mobile
     * bill view.
     */
    static class MobileBillView extends FormView implements IMobileBillView {
        MobileBillView(BillShowParameter p) {
            super(p, new FormViewPluginProxy());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> last(FormView view, String action) {
        List<Object> actions = view.getActionResult();
        Map<String, Object> a = (Map<String, Object>) actions.get(actions.size() - 1);
        assertEquals(action, a.get("a"));
        return (Map<String, Object>) ((List<Object>) a.get("p")).get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    void actionsCarryTheBillsData() {
        // The client url is set because the share's webpage url is built from it, with the mobile
        // page and the form anchor replacing the invoke path.
        RequestContext.get().setClientUrl("http://erp.test/ierp/form/invokeAction.do");
        // The group row ties form e4_bill and pk 42 to group g42, which the share with cached data
        // looks up.
        DB.execute(DBRoute.basedata, "insert into T_BAS_BILLYZJGROUP (FFORMID, FPKID, FGROUPID) values (?, ?, ?)", new Object[] { "e4_bill", "42", "g42" });

        EntityMetadata meta = new EntityMetadata();
        meta.getItems().addAll(List.of(DemoBill.item(new BillEntity(), "e4_bill", "e4_bill", null, "e4_bill"),
                DemoBill.item(new BillNoField(), "e4_bill.billno", "billno", "e4_bill", "billno")));
        MetadataDao.save(meta, MetaCategory.Entity);
        MainEntityType type = EntityMetadataCache.getDataEntityType("e4_bill");
        // Bill 42 is stored with number SO-001, which the share description uses when nothing is
        // cached.
        DynamicObject stored = new DynamicObject(type, 42L);
        stored.set("billno", "SO-001");
        BusinessDataWriter.save(type, new Object[] {stored});

        BillShowParameter p = new BillShowParameter();
        p.setFormId("e4_bill");
        p.setPkId(42L);
        FormConfig config = new FormConfig();
        config.setCaption(new LocaleString("Sales order"));
        config.setEntityTypeId("e4_bill");
        // The plug-in is added to the form config by class name so opening the bill creates it; it
        // is the only plug-in, hence index 0 below.
        Plugin yzj = new Plugin();
        yzj.setClassName(YzjContextMenuClickPlugin.class.getName());
        config.getPlugins().add(yzj);
        p.setFormConfig(config);
        // the bill opened by its pkId: social share with no cached data carries the form caption,
        // the stored bill's number and the bill's url
        FormView bill = (FormView) SessionManager.open(p);
        ((YzjContextMenuClickPlugin) bill.getPluginProxy().getPlugIns().get(0)).contextMenuClick(new ContextMenuClickEvent(bill, "socialShare"));
        Map<String, Object> content = (Map<String, Object>) last(bill, "socialShare").get("shareContent");
        assertEquals("Sales order", content.get("title"));
        assertEquals("单据编号为：[SO-001]的单据", content.get("description"));
        assertEquals("http://erp.test/ierp/mobile.html?ierpanchor=form/e4_bill/?pkId=42", content.get("webpageUrl"));
        // the calendar menu item, keyed in mixed case, sends the same share
        bill.getClientProxy().clear();
        ((YzjContextMenuClickPlugin) bill.getPluginProxy().getPlugIns().get(0)).contextMenuClick(new ContextMenuClickEvent(bill, "addCalendarEvent"));
        // Equality with the earlier content shows the calendar key reuses the social share.
        assertEquals(content, last(bill, "socialShare").get("shareContent"));

        // A separate mobile view with the same parameter, whose plug-in is registered directly
        // instead of through the config.
        MobileBillView view = new MobileBillView(p);
        YzjContextMenuClickPlugin plugin = new YzjContextMenuClickPlugin();
        view.registerPlugIn(plugin);

        // share with the data a plug-in cached: the bill's chat group comes from the database
        view.getPageCache().put("yzjShareData", "{\"title\":\"SO-001\",\"content\":\"Please check\","
                + "\"cellContent\":\"SO-001\",\"formid\":\"e4_bill\",\"pkId\":\"42\",\"selected\":[\"u7\"]}");
        plugin.contextMenuClick(new ContextMenuClickEvent(view, "share"));
        Map<String, Object> share = last(view, "shareToYZJ");
        assertEquals("g42", share.get("yzjGroupId"));
        assertEquals(List.of("u7"), share.get("selected"));
        assertEquals("Please check", share.get("content"));

        // share with nothing cached: the bill's general share goes to the first user by open id
        DB.execute(DBRoute.basedata, "insert into t_sec_user (FID, FOPENID) values (?, ?), (?, ?)", new Object[] { 1L, "u5", 2L, "u3" });
        // The opened bill's model is borrowed so the share can read number SO-001 from it.
        view.setModel(bill.getModel());
        // Removing the cached entry forces the path with nothing cached.
        view.getPageCache().remove("yzjShareData");
        plugin.contextMenuClick(new ContextMenuClickEvent(view, "share"));
        share = last(view, "shareToYZJ");
        assertEquals(List.of("u3"), share.get("selected"));
        assertEquals("单据编号为：[SO-001]的单据", share.get("content"));

        Map<String, Object> event = new HashMap<>();
        event.put("title", "Review SO-001");
        // The event map is passed through unchanged as the argument of the addCalendarEvent
        // action.
        plugin.yzjInterface("addCalendarEvent", event);
        assertEquals(event, last(view, "addCalendarEvent"));

        Map<String, Object> chat = new HashMap<>();
        chat.put("openId", "u1");
        chat.put("chattype", "chat_pc");
        // chat_pc leads to a chatToYZJ_PC action carrying the open id.
        plugin.yzjInterface("chat_pc", chat);
        assertEquals("u1", last(view, "chatToYZJ_PC").get("openId"));

        // several people: a group is created through the chat app and opened
        Map<String, Object> group = new HashMap<>();
        group.put("groupId", "g9");
        // Group g9 is set for the name SO-001 team, the same name sent with the request below.
        YunzhijiaUtils.setGroup("SO-001 team", group);
        Map<String, Object> many = new HashMap<>();
        // Two open ids, comma separated with a trailing comma, make this a chat of several people.
        many.put("openId", "u1,u2,");
        many.put("groupName", "SO-001 team");
        // The call returns the group, and the view also gets a chat action with the same id.
        assertEquals("g9", plugin.yzjInterfaceWithRerurn("createAndChat", many).get("groupId"));
        assertEquals("g9", last(view, "chat").get("groupId"));
    }
}
