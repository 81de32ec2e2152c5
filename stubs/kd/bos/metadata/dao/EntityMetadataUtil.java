// Stand-in for the platform's class EntityMetadataUtil.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * Builds the designer's entity trees: nodes {Id, Name, Type[, Items]}.
 */
public class EntityMetadataUtil {

    private EntityMetadataUtil() {
    }

    /** The list elements every list offers besides the entity fields; a new, mutable list. */
    public static List<Map<String, Object>> getSystemListElements() {
        return new ArrayList<>();
    }

    /**
     * The list field tree of an entity: a root node for the entity whose items are its header
     * fields (id = field key), then, when asked, one node per entry holding its fields (id =
     * "entry.field"). Basedata fields hold the fields of the basedata ("field.prop") down to the
     * given depth.
     *
     * @param meta the entity metadata
     * @param level the depth of the field paths ("a.b" is 2)
     * @param includeEntries whether entry fields are included
     * @param fullName whether basedata property names start with the basedata field's name
     */
    public static Map<String, Object> getlistFieldTree(EntityMetadata meta, int level, boolean includeEntries,
        boolean fullName) {
        Map<String, Object> root = new HashMap<>();
        root.put("Id", meta.getKey());
        root.put("Name", text(meta.getName()));
        root.put("Type", "Entity");
        Entity<?, ?> rootEntity = meta.getRootEntity();
        String rootId = rootEntity == null ? null : rootEntity.getId();
        List<Map<String, Object>> items = new ArrayList<>();
        for (EntityItem<?> item : meta.getItems()) {
            if (item instanceof Field && (item.getParentId() == null || Objects.equals(rootId, item.getParentId()))) {
                items.add(fieldNode((Field<?>) item, item.getKey(), level, fullName));
            }
        }
        if (includeEntries) {
            for (EntityItem<?> entry : meta.getItems()) {
                if (!(entry instanceof Entity) || entry == rootEntity) {
                    continue;
                }
                Map<String, Object> entryNode = new HashMap<>();
                entryNode.put("Id", entry.getKey());
                entryNode.put("Name", text(entry.getName()));
                entryNode.put("Type", entry.getClass().getSimpleName());
                List<Map<String, Object>> entryItems = new ArrayList<>();
                for (EntityItem<?> item : meta.getItems()) {
                    if (item instanceof Field && entry.getId() != null && entry.getId().equals(item.getParentId())) {
                        entryItems.add(fieldNode((Field<?>) item, entry.getKey() + "." + item.getKey(), level, fullName));
                    }
                }
                entryNode.put("Items", entryItems);
                items.add(entryNode);
            }
        }
        root.put("Items", items);
        return root;
    }

    private static Map<String, Object> fieldNode(Field<?> field, String id, int level, boolean fullName) {
        Map<String, Object> node = new HashMap<>();
        node.put("Id", id);
        node.put("Name", text(field.getName()));
        node.put("Type", field.getClass().getSimpleName());
        if (field instanceof BasedataField && level > 1) {
            node.put("Items", ((BasedataField) field).createEntityTreeNodes(fullName, level));
        }
        return node;
    }

    private static String text(LocaleString name) {
        return name == null ? "" : name.toString();
    }
}
