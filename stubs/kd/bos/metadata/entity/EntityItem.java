// Stand-in for the platform's class EntityItem.
package kd.bos.metadata.entity;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * An item of entity metadata (an entity, an entry or a field), linked to its parent by id.
 *
 * @param <T> the runtime type or property the item becomes
 */
public class EntityItem<T> {

    private String id;
    private String key;
    private String parentId;
    private LocaleString name;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}
