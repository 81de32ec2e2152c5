/*
 * Seeds the static cloud and app caches and the entity tables once, then builds trees with
 * FuncTree and EntityTree and checks them. Nodes are found by id with child, and each level is
 * compared by the texts of its children. The expected lists show two things: the invisible app and
 * the app with deploy status "1" drop out unless includeDisable is set, and entity names follow
 * the request language.
 */
package kd.bos.systree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AbstractNodeInfo;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.CloudInfo;
import kd.bos.entity.CloudMetadataCache;
import kd.bos.entity.tree.TreeNode;
import kd.bos.lang.Lang;

/** Clouds, apps and menus or entities loaded into a tree; disabled apps only with includeDisable. */
class SystemTreeTest {

    /**
     * Returns the same object it was given, typed as its own subclass, so callers can go on to set
     * app or menu fields.
     */
    private static <T extends AbstractNodeInfo> T info(T info, String id, String parent, String name) {
        info.setId(id);
        info.setParentId(parent);
        info.setName(new LocaleString(name));
        return info;
    }

    /**
     * Every app hangs under e3cloud and is named number + " app", which the text assertions match.
     * Menus are keyed by the number ("e3app1"), but their parent ids point to the app id
     * ("e3app1id").
     */
    private static AppInfo app(String id, String number, boolean visible) {
        AppInfo app = info(new AppInfo(), id, "e3cloud", number + " app");
        app.setAppId(number);
        app.setVisible(visible);
        return app;
    }

    /**
     * This runs once for the class, and the caches it fills are static, so both tests read the
     * same data.
     */
    @BeforeAll
    static void apps() {
        CloudMetadataCache.putCloudInfo(info(new CloudInfo(), "e3cloud", null, "Cloud"));
        AppMetadataCache.putAppInfo(app("e3app1id", "e3app1", true));
        AppMetadataCache.putAppInfo(app("e3app2id", "e3app2", false));
        AppMetadataCache.putAppInfo(app("e3app3id", "e3app3", true));
        AppInfo undeployed = app("e3app4id", "e3app4", true);
        // This app is visible, yet the expected trees leave it out unless includeDisable is set.
        undeployed.setDeployStatus("1");
        AppMetadataCache.putAppInfo(undeployed);
        // the child comes before its parent menu: placed in the second pass
        AppMetadataCache.addAppMenu("e3app1", info(new AppMenuInfo(), "m2", "m1", "Orders"));
        AppMetadataCache.addAppMenu("e3app1", info(new AppMenuInfo(), "m1", "e3app1id", "Sales"));
        AppMetadataCache.addAppMenu("e3app2", info(new AppMenuInfo(), "mx", "e3app2id", "Hidden"));
        // Each row holds the entity id, app id, locale and name. e3english has only an en_US name,
        // so it shows up only under that language.
        String[][] rows = { { "e3bill", "e3app1id", "zh_CN", "Sales order" }, { "e3other", "e3app2id", "zh_CN", "Hidden bill" },
            { "e3english", "e3app1id", "en_US", "English only" } };
        for (String[] r : rows) {
            DB.execute(DBRoute.meta, "insert into t_meta_mainentityinfo (FID, FBIZAPPID) values (?, ?)", new Object[] { r[0], r[1] });
            // The key joins the id and the locale (for example "e3billzh_CN"), so each locale row
            // of an entity gets its own key.
            DB.execute(DBRoute.meta, "insert into t_meta_mainentityinfo_l (FPKID, FID, FLOCALEID, FNAME) values (?, ?, ?, ?)",
                    new Object[] { r[0] + r[2], r[0], r[2], r[3] });
        }
    }

    /**
     * Gives null for a missing id, so a chained lookup on an absent node fails with a
     * NullPointerException.
     */
    private static TreeNode child(TreeNode parent, String id) {
        return parent.getChildren().stream().filter(n -> id.equals(n.getId())).findFirst().orElse(null);
    }

    /**
     * A node with null children yields an empty list, so an assertion on a leaf does not throw.
     */
    private static List<String> texts(TreeNode node) {
        return node.getChildren() == null ? new ArrayList<>()
                : node.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList());
    }

    @Test
    void loadsCloudsAppsAndMenusOrEntities() {
        // menus are the leaves the caller keeps (an empty children list); apps without menus are pruned
        FuncTree func = new FuncTree();
        TreeNode root = func.loadTree((parentId, info) -> {
            // When there is no info, the callback makes no node.
            if (info == null) {
                return null;
            }
            TreeNode n = new TreeNode(parentId, info.getId(), info.getName().getLocaleValue(), info.getNodeType());
            if (info instanceof AppMenuInfo) {
                n.setChildren(new ArrayList<>());
            }
            return n;
        });
        TreeNode cloud = child(root, "e3cloud");
        assertEquals(List.of("e3app1 app"), texts(cloud));
        TreeNode sales = child(child(cloud, "e3app1id"), "m1");
        assertEquals(List.of("Orders"), texts(sales));

        FuncTree all = new FuncTree();
        all.setIncludeDisable(true);
        // The expected list includes e3app3 and e3app4, which have no menus, so with this setting
        // apps without children are not pruned.
        all.setMoveNullChilden(false);
        TreeNode allCloud = child(all.loadTree(null), "e3cloud");
        assertEquals(List.of("e3app1 app", "e3app2 app", "e3app3 app", "e3app4 app"), texts(allCloud));
        assertEquals(List.of("Hidden"), texts(child(allCloud, "e3app2id")));

        TreeNode entityCloud = child(new EntityTree().loadTree(null), "e3cloud");
        assertEquals(List.of("Sales order"), texts(child(entityCloud, "e3app1id")));
        // e3app3 has no entities but stays, while the invisible e3app2 and the status-"1" e3app4
        // do not appear.
        assertEquals(List.of("e3app1 app", "e3app3 app"), texts(entityCloud));
        assertEquals("entity", child(child(entityCloud, "e3app1id"), "e3bill").getData());
    }

    @Test
    void entityTreeNamesEntitiesInTheRequestLanguage() {
        // The language is per-thread context state, so the finally block puts zh_CN back for later
        // tests on this thread.
        RequestContext.get().setLang(Lang.en_US);
        try {
            TreeNode entityCloud = child(new EntityTree().loadTree(null), "e3cloud");
            assertEquals(List.of("English only"), texts(child(entityCloud, "e3app1id")));
        } finally {
            RequestContext.get().setLang(Lang.zh_CN);
        }
    }
}
