// Stand-in for the platform's class BasedataField.
package kd.bos.metadata.entity.businessfield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;

/**
 * A field referencing one basedata row: the basedata entity, the property it displays and a
 * filter on the rows it offers.
 */
public class BasedataField extends Field<BasedataProp> implements IBasedataField {

    private String baseEntityId;
    private String displayProp = "name";
    private FilterCondition filter;

    @Override
    @SimplePropertyAttribute
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("name")
    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }

    /** The entity metadata of the referenced basedata, or null when it is not stored. */
    public EntityMetadata getRefBaseEntityMeta() {
        if (baseEntityId == null) {
            return null;
        }
        return (EntityMetadata) MetadataDao.readRuntimeMeta(baseEntityId, MetaCategory.Entity);
    }

    /**
     * The designer's tree of the referenced basedata's header fields, reached through this field:
     * one node {Id: "field.prop", Name, Type} per field, basedata fields carrying their own fields
     * under "Items" down to the given depth.
     *
     * @param fullName whether a node's name starts with this field's name ("Customer.Name")
     * @param level the depth of the paths, this field included ("a.b" is 2)
     */
    public List<Map<String, Object>> createEntityTreeNodes(boolean fullName, int level) {
        return createNodes(this, getKey(), fullName ? text(getName()) : null, level - 1);
    }

    private static List<Map<String, Object>> createNodes(BasedataField field, String idPrefix, String namePrefix,
        int depth) {
        List<Map<String, Object>> nodes = new ArrayList<>();
        EntityMetadata base = field.getRefBaseEntityMeta();
        if (depth <= 0 || base == null) {
            return nodes;
        }
        Entity<?, ?> root = base.getRootEntity();
        for (EntityItem<?> item : base.getItems()) {
            boolean header = root == null || item.getParentId() == null
                || Objects.equals(root.getId(), item.getParentId());
            if (!(item instanceof Field) || !header) {
                continue;
            }
            String id = idPrefix + "." + item.getKey();
            String name = namePrefix == null ? text(item.getName()) : namePrefix + "." + text(item.getName());
            Map<String, Object> node = new HashMap<>();
            node.put("Id", id);
            node.put("Name", name);
            node.put("Type", item.getClass().getSimpleName());
            if (item instanceof BasedataField && depth > 1) {
                node.put("Items", createNodes((BasedataField) item, id, name, depth - 1));
            }
            nodes.add(node);
        }
        return nodes;
    }

    private static String text(LocaleString name) {
        return name == null ? "" : name.toString();
    }
}
