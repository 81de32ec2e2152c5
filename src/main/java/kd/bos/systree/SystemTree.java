/*
 * Shared base for the system trees. It owns the root node, a map from node key to node and a map
 * from deployed app id to app number, and it builds the root, cloud and app levels that subclasses
 * extend. Every node goes through createTreeNode, which either calls the caller's funcNode
 * callback or builds a plain TreeNode, then records the node so later levels can look up their
 * parent. Callers must run loadRootNode, loadCloudNode and loadAppNode in that order, since apps
 * find their cloud through treeNodeMap and subclasses find apps through both maps.
 */
package kd.bos.systree;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.CloudInfo;
import kd.bos.entity.CloudMetadataCache;
import kd.bos.entity.NodeInfo;
import kd.bos.entity.gray.AppGroupUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

abstract class SystemTree {
   private static Log log = LogFactory.getLog(SystemTree.class);
   /**
    * Default root with an empty id and type root. It is put in treeNodeMap only when initRootNode
    * is called.
    */
   TreeNode rootNode = new TreeNode("", "rootNode", ResManager.loadKDString("业务云", "AppTree_1", "bos-kddm-core", new Object[0]), "root");
   /**
    * Keys are cloud, menu and entity ids, but app numbers rather than app ids (see
    * createTreeNode).
    */
   protected Map<String, TreeNode> treeNodeMap = new HashMap();
   /**
    * Filled by loadAppNode for every app that passes its filter, even when the app's cloud is
    * missing.
    */
   Map<String, String> deployAppIdNumMap = new HashMap();
   /**
    * Read by FuncTree to decide whether to prune nodes whose child list is null.
    */
   boolean moveNullChilden = true;
   /**
    * When true, loadAppNode takes every cached app whatever its visibility or deploy status.
    */
   boolean includeDisable = false;
   private static final String REGION = "appmeta";

   public void setMoveNullChilden(boolean moveNullChilden) {
      this.moveNullChilden = moveNullChilden;
   }

   public void setIncludeDisable(boolean includeDisable) {
      this.includeDisable = includeDisable;
   }

   /**
    * Changes the default root in place and registers it under the new id, so treeNodeMap lookups
    * by that id return the root.
    */
   public TreeNode initRootNode(String id, String text, Object data) {
      this.rootNode.setId(id);
      this.rootNode.setText(text);
      this.rootNode.setData(data);
      this.treeNodeMap.put(this.rootNode.getId(), this.rootNode);
      return this.rootNode;
   }

   public abstract TreeNode loadTree(BiFunction<String, NodeInfo, TreeNode> funcNode);

   /**
    * The callback gets the current root id and a null NodeInfo, so it must accept null. A null
    * result keeps the default root, and the returned root is not put in treeNodeMap.
    */
   TreeNode loadRootNode(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      if (funcNode != null) {
         TreeNode node = funcNode.apply(this.rootNode.getId(), null);
         if (node != null) {
            this.rootNode = node;
         }
      }

      return this.rootNode;
   }

   /**
    * Each cloud becomes a direct child of the current rootNode and is registered by cloud id, so
    * loadAppNode can find it. Clouds whose name is null get no node.
    */
   void loadCloudNode(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      Map<String, CloudInfo> cloudInfoMap = CloudMetadataCache.getAllCloudInfo();
      Iterator cloudIterator = cloudInfoMap.values().iterator();

      while(cloudIterator.hasNext()) {
         NodeInfo cloudInfo = (NodeInfo)cloudIterator.next();
         TreeNode node = this.createTreeNode(this.rootNode.getId(), cloudInfo, funcNode);
         if (node != null) {
            this.rootNode.addChild(node);
         }
      }

   }

   void loadAppNode(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      Map<String, AppInfo> appMap = AppMetadataCache.getAllAppInfo();
      Iterator appIterator = appMap.values().iterator();

      TreeNode node;
      while(appIterator.hasNext()) {
         AppInfo appInfo = (AppInfo)appIterator.next();
         // && binds tighter than ||, so an app is taken when includeDisable is set, or when it is
         // visible and its deploy status is "2".
         if (this.includeDisable || appInfo.isVisible() && appInfo.getDeployStatus().equals("2")) {
            // Recorded before the cloud check, so an app whose cloud is missing still has its
            // id-to-number mapping for later levels.
            this.deployAppIdNumMap.put(appInfo.getId(), appInfo.getAppId());
            TreeNode parentNode = this.treeNodeMap.get(appInfo.getCloudId());
            if (parentNode != null) {
               // The app node takes the cloud node's id as its parent and is keyed by app number
               // in treeNodeMap.
               node = this.createTreeNode(parentNode.getId(), appInfo, funcNode);
               if (node != null) {
                  parentNode.addChild(node);
               }
            } else {
               log.info("应用{}对应的云{}不存在。", appInfo.getAppId(), appInfo.getCloudId());
            }
         }
      }

   }

   /**
    * Returns null and registers nothing when nodeInfo or its name is null. With a callback, the
    * callback alone decides the node and may return null, and that null is still stored in
    * treeNodeMap, so later lookups under the key get null. A second node with the same key
    * replaces the earlier map entry.
    */
   TreeNode createTreeNode(String parentId, NodeInfo nodeInfo, BiFunction<String, NodeInfo, TreeNode> funcNode) {
      if (nodeInfo != null && nodeInfo.getName() != null) {
         TreeNode node;
         if (funcNode != null) {
            node = funcNode.apply(parentId, nodeInfo);
         } else {
            // Default node built from the parent id, own id, name in the current locale and the
            // info's node type.
            node = new TreeNode(parentId, nodeInfo.getId(), nodeInfo.getName().getLocaleValue(), nodeInfo.getNodeType());
         }

         // app nodes are keyed by their number rather than their id
         String nodeId = nodeInfo.getId();
         if (nodeInfo instanceof AppInfo) {
            nodeId = ((AppInfo)nodeInfo).getAppId();
         }

         this.treeNodeMap.put(nodeId, node);
         return node;
      } else {
         return null;
      }
   }

   /**
    * Walks the tree depth first, removing every child whose child list is null and recursing into
    * the rest. It makes a single pass, so a cloud whose only app is removed keeps an empty,
    * non-null list and stays in the tree. Removing through the iterator keeps the list valid while
    * it is being traversed.
    */
   void removeNullChildNode(TreeNode node) {
      if (node.getChildren() != null) {
         Iterator it = node.getChildren().iterator();

         while(it.hasNext()) {
            TreeNode childNode = (TreeNode)it.next();
            if (childNode.getChildren() == null) {
               it.remove();
            } else {
               this.removeNullChildNode(childNode);
            }
         }
      }

   }

   private Collection<SystemTree.AppNodeInfo> loadDisableAppNode() {
      String sql = "SELECT A.FID,A.FMASTERID,FNUMBER,FBIZCLOUDID,FSEQ,A.FTYPE,B.FLOCALEID,B.FNAME,B.FDESCRIPTION FROM T_META_BIZAPP A INNER JOIN T_META_BIZAPP_L B ON A.FID = B.FID WHERE A.FVISIBLE = '0' ORDER BY A.FINHERITPATH ";
      return (Collection)DB.query(DBRoute.meta, sql, (Object[])null, new ResultSetHandler<Collection<SystemTree.AppNodeInfo>>() {
         public Collection<SystemTree.AppNodeInfo> handle(ResultSet rs) throws Exception {
            Map<String, SystemTree.AppNodeInfo> disableAppMap = new HashMap(16);
            Map<String, String> disableAppIdNumberMap = new HashMap();
            Map<String, AppInfo> allRuntimeAppInfo = AppMetadataCache.getAllAppInfo();
            Map<String, AppInfo> runtimeAppIdMap = new HashMap(allRuntimeAppInfo.size());
            Iterator runtimeAppIterator = allRuntimeAppInfo.values().iterator();

            while(runtimeAppIterator.hasNext()) {
               AppInfo appInfo = (AppInfo)runtimeAppIterator.next();
               runtimeAppIdMap.put(appInfo.getId(), appInfo);
            }

            while(rs.next()) {
               String id = rs.getString("FID");
               String appId = rs.getString("FNUMBER");
               String cloudId = rs.getString("FBIZCLOUDID");
               short seq = rs.getShort("FSEQ");
               String locale = rs.getString("FLOCALEID");
               String name = rs.getString("FNAME");
               String desc = rs.getString("FDESCRIPTION");
               String type = rs.getString("FTYPE");
               // type 2 is an extension app: merge it into its master app
               if (type.equals("2")) {
                  String masterId = rs.getString("FMASTERID");
                  String masterAppId = disableAppIdNumberMap.get(masterId);
                  if (masterAppId == null) {
                     AppInfo appInfo = runtimeAppIdMap.get(masterId);
                     if (appInfo == null) {
                        SystemTree.log.error("加载应用树(SystemTree)不可见的扩展应用{}时，对应的masterid：{}运行时元数据不存在。", appId, masterId);
                        continue;
                     }

                     SystemTree.this.fillLocale(appInfo, locale, name, desc);
                     continue;
                  }

                  appId = masterAppId;
               } else {
                  disableAppIdNumberMap.put(id, appId);
               }

               if (appId != null) {
                  AppNodeInfo nodeInfo = disableAppMap.computeIfAbsent(appId, (k) -> {
                     AppNodeInfo info = new AppNodeInfo();
                     info.setId(k);
                     info.setParentId(cloudId);
                     info.setSeq(seq);
                     LocaleString infoName = new LocaleString();
                     info.setName(infoName);
                     LocaleString infoDesc = new LocaleString();
                     info.setDescription(infoDesc);
                     return info;
                  });
                  SystemTree.this.fillLocale(nodeInfo, locale, name, desc);
               }
            }

            return disableAppMap.values();
         }
      });
   }

   private void fillLocale(NodeInfo nodeInfo, String locale, String name, String desc) {
      LocaleString infoName = nodeInfo.getName();
      infoName.setItem(locale, name);
      LocaleString infoDesc = nodeInfo.getDescription();
      infoDesc.setItem(locale, desc);
   }

   private static LocalMemoryCache getLocalCache() {
      return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("appmeta", RequestContext.get().getAccountId(), info);
   }

   private static String makeCacheKey() {
      String appGroup = AppGroupUtils.getCurrentAppGroup();
      return "defaultGroup".equals(appGroup) ? "disableapp" : String.format("%s_disableapp", appGroup);
   }

   private static final CacheConfigInfo info = new CacheConfigInfo();

   static {
      info.setTimeout(43200);
      info.setMaxItemSize(10000);
   }

   private static class AppNodeInfo implements NodeInfo {
      private String id;
      private Short seq;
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
         return this.seq;
      }

      public void setSeq(Short seq) {
         this.seq = seq;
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

      public String getNodeType() {
         return "app";
      }

      public String getParentId() {
         return this.parentId;
      }

      public void setParentId(String parentId) {
         this.parentId = parentId;
      }
   }
}
