/*
 * Builds a tree of root, clouds, deployed apps and the entities of each app. The cloud and app
 * levels come from SystemTree, and the entity level is read straight from the metadata database.
 * loadTree must run the loaders in order, because loadAppNode fills deployAppIdNumMap and
 * registers app nodes under their number, and loadEntityNode needs both to find each entity's app.
 * When a funcNode callback is given, it builds every node in place of the default TreeNode
 * constructor.
 */
package kd.bos.systree;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.NodeInfo;
import kd.bos.entity.tree.TreeNode;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

class EntityTree extends SystemTree {
   private static Log log = LogFactory.getLog(EntityTree.class);

   /**
    * Unlike FuncTree, no pruning of childless nodes runs here, so moveNullChilden has no effect on
    * this tree.
    */
   public TreeNode loadTree(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      TreeNode rootNode = this.loadRootNode(funcNode);
      this.loadCloudNode(funcNode);
      this.loadAppNode(funcNode);
      this.loadEntityNode(funcNode);
      return rootNode;
   }

   /**
    * Query rows carry the app's deploy id, which is turned into the app number because app nodes
    * are keyed by number. For example, an entity row with app id X reaches its node only if
    * loadAppNode mapped X to a number and registered that number. Entities of apps that
    * loadAppNode filtered out have no app node and are skipped silently.
    */
   private void loadEntityNode(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      Map<String, List<EntityTree.EntityInfo>> appEntityMap = this.getAllEntityNumbers();
      Iterator entryIterator = appEntityMap.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Entry<String, List<EntityTree.EntityInfo>> entry = (Entry)entryIterator.next();
         String appId = entry.getKey();
         String appNum = this.deployAppIdNumMap.get(appId);
         TreeNode appNode = this.treeNodeMap.get(appNum);
         if (appNode != null) {
            List<EntityTree.EntityInfo> list = (List)entry.getValue();
            Iterator entityIterator = list.iterator();

            while(entityIterator.hasNext()) {
               EntityTree.EntityInfo entityInfo = (EntityTree.EntityInfo)entityIterator.next();
               // Each entity node is also registered in treeNodeMap under its FID, with the app
               // number as its parent id.
               TreeNode node = this.createTreeNode(appNum, entityInfo, funcNode);
               appNode.addChild(node);
            }
         }
      }

   }

   private void loadTileEntityNode(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      Map<String, List<AppMenuInfo>> appMenuInfoMap = AppMetadataCache.getAllAppMenus();
      Iterator entryIterator = appMenuInfoMap.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Entry<String, List<AppMenuInfo>> entry = (Entry)entryIterator.next();
         String appId = entry.getKey();
         TreeNode appNode = this.treeNodeMap.get(appId);
         if (appNode != null) {
            List<AppMenuInfo> list = (List)entry.getValue();
            Iterator menuIterator = list.iterator();

            while(menuIterator.hasNext()) {
               AppMenuInfo info = (AppMenuInfo)menuIterator.next();
               this.createTreeNode(appId, info, funcNode);
            }
         }
      }

   }

   /**
    * Returns entities grouped by the deploy id of their app, each list in result-set order. The
    * inner join on the name table for the current locale leaves out any entity that has no name
    * row in that language. The map is empty when no rows match.
    */
   private Map<String, List<EntityTree.EntityInfo>> getAllEntityNumbers() {
      String sql = "SELECT a.FID, b.FNAME, a.FBIZAPPID from t_meta_mainentityinfo a inner join t_meta_mainentityinfo_l b on a.FID = b.FID and b.FLOCALEID = ?";
      final Map<String, List<EntityTree.EntityInfo>> appEntityMap = new HashMap();
      ResultSetHandler<Object> action = new ResultSetHandler<Object>() {
         public Object handle(ResultSet rs) throws Exception {
            while(rs.next()) {
               String appId = rs.getString("FBIZAPPID");
               // Creates the list the first time an app id appears, so later rows of the same app
               // append to it.
               List<EntityTree.EntityInfo> entityInfoList = appEntityMap.computeIfAbsent(appId, (k) -> {
                  return new ArrayList();
               });
               EntityTree.EntityInfo entityInfo = new EntityTree.EntityInfo();
               entityInfo.setId(rs.getString("FID"));
               entityInfo.setName(new LocaleString(rs.getString("FNAME")));
               entityInfo.setParentId(appId);
               entityInfoList.add(entityInfo);
            }

            return null;
         }
      };
      // Binds the current request language as a string to FLOCALEID. The handler fills
      // appEntityMap as a side effect, and its null return is ignored.
      DB.query(DBRoute.meta, sql, new Object[]{Lang.get().toString()}, action);
      return appEntityMap;
   }

   /**
    * Only id, name and parentId are set by the query, so order stays 0 and number and description
    * stay null.
    */
   static class EntityInfo implements NodeInfo {
      private String id;
      private int order;
      private String number;
      private LocaleString name;
      private LocaleString description;
      private String parentId;

      public String getId() {
         return this.id;
      }

      public void setId(String id) {
         this.id = id;
      }

      public int getOrder() {
         return this.order;
      }

      public void setOrder(int order) {
         this.order = order;
      }

      public String getNumber() {
         return this.number;
      }

      public void setNumber(String number) {
         this.number = number;
      }

      public LocaleString getName() {
         return this.name;
      }

      public void setName(LocaleString name) {
         this.name = name;
      }

      public LocaleString getDescription() {
         return this.description;
      }

      public void setDescription(LocaleString description) {
         this.description = description;
      }

      public String getParentId() {
         return this.parentId;
      }

      public void setParentId(String parentId) {
         this.parentId = parentId;
      }

      /**
       * Type string that createTreeNode passes to a default TreeNode.
       */
      public String getNodeType() {
         return "entity";
      }
   }
}
