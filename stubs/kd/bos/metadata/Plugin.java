// Stand-in for the platform's class Plugin.
package kd.bos.metadata;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A plug-in registered on a form item: a Java class (type 0) or a script (type 1), with its
 * order (rowKey).
 */
public class Plugin {

    private String className;
    private String description;
    private boolean enabled = true;
    private int type;
    private String scriptNumber;
    private int rowKey;

    @SimplePropertyAttribute
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @SimplePropertyAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SimplePropertyAttribute(name = "Enabled")
    @DefaultValueAttribute("true")
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SimplePropertyAttribute
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SimplePropertyAttribute
    public String getScriptNumber() {
        return scriptNumber;
    }

    public void setScriptNumber(String scriptNumber) {
        this.scriptNumber = scriptNumber;
    }

    @SimplePropertyAttribute
    public int getRowKey() {
        return rowKey;
    }

    public void setRowKey(int rowKey) {
        this.rowKey = rowKey;
    }
}
