// Stand-in for the platform's class FormMetadata.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaBuildContext;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.exception.ErrorInfo;

/**
 * Design metadata of a form: all its items (the root form item and every control, linked by
 * parent id), the entity metadata it is bound to and the build errors.
 */
public class FormMetadata extends AbstractMetadata {

    private List<ControlAp<?>> items = new ArrayList<>();
    private String entityId;
    private String modelType;
    private transient EntityMetadata entityMetadata;
    private transient MetaBuildContext buildContext;
    private transient Map<String, ControlAp<?>> index;
    private final List<ErrorInfo> errors = new ArrayList<>();

    /** All items of the form, the root form item included, as one flat list. */
    @CollectionPropertyAttribute(collectionItemPropertyType = ControlAp.class)
    public List<ControlAp<?>> getItems() {
        return items;
    }

    public void setItems(List<ControlAp<?>> items) {
        this.items = items;
        this.index = null;
    }

    /** The id of the entity the form edits. */
    @SimplePropertyAttribute
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * The model the form runs on ("DynamicFormModel", "QueryListModel", ...). Unless set, it is
     * the one of the root form item.
     */
    @SimplePropertyAttribute
    public String getModelType() {
        if (modelType != null) {
            return modelType;
        }
        FormAp rootAp = getRootAp();
        return rootAp == null ? "DynamicFormModel" : rootAp.getModelType();
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    /** Binds the entity metadata the form's items are checked and built against. */
    public void bindEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        if (entityMetadata != null && entityId == null) {
            entityId = entityMetadata.getId();
        }
    }

    public MetaBuildContext getBuildContext() {
        return buildContext;
    }

    public void setBuildContext(MetaBuildContext buildContext) {
        this.buildContext = buildContext;
    }

    /** The root form item, bound to this form, or null when the form has none. */
    public FormAp getRootAp() {
        for (ControlAp<?> item : items) {
            if (item instanceof FormAp) {
                item.formMetadata = this;
                return (FormAp) item;
            }
        }
        return null;
    }

    /**
     * Links the items and indexes them: items reachable only through a container's children join
     * the flat list, every item with a parent id joins its container's children, and every item
     * is bound to this form.
     */
    public void createIndex() {
        Map<ControlAp<?>, Boolean> seen = new IdentityHashMap<>();
        for (ControlAp<?> item : new ArrayList<>(items)) {
            collect(item, seen);
        }
        Map<String, ControlAp<?>> byId = new HashMap<>();
        for (ControlAp<?> item : items) {
            if (item.getId() != null) {
                byId.put(item.getId(), item);
            }
        }
        for (ControlAp<?> item : items) {
            ControlAp<?> parent = item.getParentId() == null ? null : byId.get(item.getParentId());
            if (parent instanceof ContainerAp && !containsSame(((ContainerAp<?>) parent).getItems(), item)) {
                ((ContainerAp<?>) parent).getItems().add(item);
            }
        }
        Map<String, ControlAp<?>> newIndex = new HashMap<>();
        for (ControlAp<?> item : items) {
            item.formMetadata = this;
            if (item.getKey() != null) {
                newIndex.putIfAbsent(item.getKey(), item);
                newIndex.putIfAbsent(item.getKey().toLowerCase(), item);
            }
        }
        newIndex.putAll(byId);
        index = newIndex;
    }

    private void collect(ControlAp<?> item, Map<ControlAp<?>, Boolean> seen) {
        if (seen.put(item, Boolean.TRUE) != null) {
            return;
        }
        if (!containsSame(items, item)) {
            items.add(item);
        }
        if (item instanceof ContainerAp) {
            for (ControlAp<?> child : ((ContainerAp<?>) item).getItems()) {
                if (child.getParentId() == null) {
                    child.setParentId(item.getId());
                }
                collect(child, seen);
            }
        }
    }

    private static boolean containsSame(List<ControlAp<?>> list, ControlAp<?> item) {
        for (ControlAp<?> x : list) {
            if (x == item) {
                return true;
            }
        }
        return false;
    }

    /** The item with this id or key, or null. */
    public ControlAp<?> getItem(String idOrKey) {
        if (idOrKey == null) {
            return null;
        }
        if (index == null) {
            createIndex();
        }
        ControlAp<?> item = index.get(idOrKey);
        return item != null ? item : index.get(idOrKey.toLowerCase());
    }

    /** A new runtime metadata entry of this form. */
    public RuntimeFormMeta createRuntimeFormMeta() {
        RuntimeFormMeta meta = new RuntimeFormMeta();
        meta.setId(getId());
        meta.setNumber(getKey());
        return meta;
    }

    public void addError(ErrorInfo error) {
        errors.add(error);
    }

    /** The build errors of the form and of its entity metadata. */
    public List<ErrorInfo> getErrors() {
        List<ErrorInfo> all = new ArrayList<>(errors);
        if (entityMetadata != null) {
            all.addAll(entityMetadata.getErrors());
        }
        return all;
    }
}
