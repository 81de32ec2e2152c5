// Stand-in for the platform's class EntityMetadata.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.exception.ErrorInfo;

/**
 * Design metadata of an entity: its items (root entity first, entries, fields) as one flat list
 * linked by parent id, and the errors found while building forms on it.
 */
public class EntityMetadata extends AbstractMetadata {

    private List<EntityItem<?>> items = new ArrayList<>();
    private final List<ErrorInfo> errors = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = EntityItem.class)
    public List<EntityItem<?>> getItems() {
        return items;
    }

    public void setItems(List<EntityItem<?>> items) {
        this.items = items;
    }

    /** The root entity: the first entity without a parent, or null. */
    public Entity<?, ?> getRootEntity() {
        for (EntityItem<?> item : items) {
            if (item instanceof Entity && item.getParentId() == null) {
                return (Entity<?, ?>) item;
            }
        }
        for (EntityItem<?> item : items) {
            if (item instanceof Entity) {
                return (Entity<?, ?>) item;
            }
        }
        return null;
    }

    /** The entity number; the root entity's key unless set. */
    @Override
    @SimplePropertyAttribute
    public String getKey() {
        String key = super.getKey();
        if (key == null) {
            Entity<?, ?> root = getRootEntity();
            return root == null ? null : root.getKey();
        }
        return key;
    }

    /** The id; the root entity's id unless set. */
    @Override
    @SimplePropertyAttribute
    public String getId() {
        String id = super.getId();
        if (id == null) {
            Entity<?, ?> root = getRootEntity();
            return root == null ? null : root.getId();
        }
        return id;
    }

    /** The field with this key (case-insensitive), or null. */
    public Field<?> getFieldByKey(String key) {
        if (key == null) {
            return null;
        }
        for (EntityItem<?> item : items) {
            if (item instanceof Field && key.equalsIgnoreCase(item.getKey())) {
                return (Field<?>) item;
            }
        }
        return null;
    }

    /** The item with this id, or null. */
    public EntityItem<?> getItemById(String id) {
        if (id == null) {
            return null;
        }
        for (EntityItem<?> item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public void addError(ErrorInfo error) {
        errors.add(error);
    }

    public List<ErrorInfo> getErrors() {
        return errors;
    }
}
