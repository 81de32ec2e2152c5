// Stand-in for the platform's class MenuItem.
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One item of a mobile form's menu: its key, caption and the operation it runs.
 */
public class MenuItem {

    private String id;
    private String key;
    private LocaleString menuName;
    private String operationKey;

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
    public LocaleString getMenuName() {
        return menuName;
    }

    public void setMenuName(LocaleString menuName) {
        this.menuName = menuName;
    }

    @SimplePropertyAttribute
    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
