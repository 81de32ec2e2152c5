/*
 * Builds the function tree of root, clouds, deployed apps and each app's menu hierarchy taken from
 * the app menu cache, then prunes nodes unless told not to. A menu is attached under an app or
 * under another menu, depending on its parent id. Menus listed before their parent are held back
 * and attached once the whole app's menu list has been created. It relies on loadCloudNode and
 * loadAppNode having filled treeNodeMap and deployAppIdNumMap first.
 */
package kd.bos.systree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiFunction;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.NodeInfo;
import kd.bos.entity.tree.TreeNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class FuncTree extends SystemTree {
   private static Log log = LogFactory.getLog(FuncTree.class);
   private Boolean menuVisible;
   private Boolean permVisible;

   public void setMenuVisible(boolean val) {
      this.menuVisible = val;
   }

   public void setPermVisible(boolean val) {
      this.permVisible = val;
   }

   public TreeNode loadTree(BiFunction<String, NodeInfo, TreeNode> funcNode) {
      TreeNode rootNode = this.loadRootNode(funcNode);
      this.loadCloudNode(funcNode);
      this.loadAppNode(funcNode);
      this.loadFuncNode(funcNode);
      // moveNullChilden defaults to true in SystemTree, so pruning runs unless a caller turns it
      // off.
      if (this.moveNullChilden) {
         this.removeNullChildNode(rootNode);
      }

      return rootNode;
   }

   private void loadFuncNode(BiFunction<String, NodeInfo, TreeNode> biFunction) {
      Map<String, List<AppMenuInfo>> appMenuInfoMap = AppMetadataCache.getAllAppMenus();
      boolean checkPermVisible = this.permVisible != null;
      boolean checkMenuVisible = this.menuVisible != null;
      Iterator entryIterator = appMenuInfoMap.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Entry<String, List<AppMenuInfo>> entry = (Entry)entryIterator.next();
         String appId = entry.getKey();
         // A whole menu group is skipped when its map key has no node, for example an app that is
         // hidden or not deployed while includeDisable is off.
         TreeNode appNode = this.treeNodeMap.get(appId);
         if (appNode != null) {
            // menus whose parent node is not found yet, grouped by parent id
            Map<String, List<TreeNode>> nullParentMap = new HashMap();
            List<AppMenuInfo> list = (List)entry.getValue();
            Iterator menuIterator = list.iterator();

            while(menuIterator.hasNext()) {
               AppMenuInfo info = (AppMenuInfo)menuIterator.next();
               // createTreeNode registers the node in treeNodeMap before it has a parent, which
               // lets buffered children find it in the second pass below.
               TreeNode node = this.createTreeNode(info.getParentId(), info, biFunction);
               if (node != null) {
                  // A parent id that is a deploy app id is turned into the app number, because app
                  // nodes are keyed by number. Any other parent id is looked up as a menu id.
                  String appNum = this.deployAppIdNumMap.get(info.getParentId());
                  TreeNode parentNode = null;
                  if (StringUtils.isBlank(appNum)) {
                     parentNode = this.treeNodeMap.get(info.getParentId());
                  } else {
                     parentNode = this.treeNodeMap.get(appNum);
                  }

                  // Example: menu A names parent B, and B comes later in the list. A is buffered
                  // under B, then B is created and attached, and the second pass finds B and adds
                  // A.
                  if (parentNode == null) {
                     List<TreeNode> nodes = nullParentMap.computeIfAbsent(info.getParentId(), (k) -> {
                        return new ArrayList();
                     });
                     nodes.add(node);
                  } else {
                     parentNode.addChild(node);
                  }
               }
            }

            Iterator nullParentIterator = nullParentMap.entrySet().iterator();

            while(nullParentIterator.hasNext()) {
               Entry<String, List<TreeNode>> nullParentEntry = (Entry)nullParentIterator.next();
               String parentId = nullParentEntry.getKey();
               // This lookup uses the raw parent id without the app-number mapping. Nodes that
               // still have no parent are logged and left out of the tree.
               TreeNode parentNode = this.treeNodeMap.get(parentId);
               Iterator childIterator = ((List)nullParentEntry.getValue()).iterator();

               while(childIterator.hasNext()) {
                  TreeNode node = (TreeNode)childIterator.next();
                  if (parentNode != null) {
                     parentNode.addChild(node);
                  } else {
                     log.info("菜单{}没找到父节点{}。", node.getText(), parentId);
                  }
               }
            }
         }
      }

   }
}
