// Stand-in for the platform's class AbstractMetadata.
package kd.bos.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Common part of the design metadata objects (forms and entities): id, number (key), name and
 * the business app they belong to.
 */
public abstract class AbstractMetadata {

    private String id;
    private String key;
    private LocaleString name;
    private String bizappId;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The number of the form or entity. */
    @SimplePropertyAttribute
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }
}
