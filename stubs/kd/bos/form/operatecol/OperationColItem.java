// Stand-in for the platform's class OperationColItem.
package kd.bos.form.operatecol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One link of an operation column: the operation it runs and its caption.
 */
public class OperationColItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String operationKey;
    private LocaleString operationName;
    private boolean visible = true;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    @SimplePropertyAttribute
    public LocaleString getOperationName() {
        return operationName;
    }

    public void setOperationName(LocaleString operationName) {
        this.operationName = operationName;
    }

    @SimplePropertyAttribute
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** What the client shows and runs for the link. */
    public Map<String, Object> getTraceMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("operationKey", operationKey);
        map.put("name", operationName == null ? null : operationName.toString());
        map.put("visible", visible);
        return map;
    }
}
