// Stand-in for the platform's class AbstractNodeInfo.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** The stored fields shared by the system tree's node infos. */
public abstract class AbstractNodeInfo implements NodeInfo {

    private String id;
    private LocaleString name;
    private LocaleString description;
    private String parentId;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @Override
    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
