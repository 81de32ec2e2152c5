// Stand-in for the platform's class Plugin.
package kd.bos.entity.plugin;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A runtime plug-in registration: a Java class (type 0) or a script (type 1), in order. */
public class Plugin implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private int type;
    private String scriptNumber;
    private int rowKey;
    private boolean enabled = true;

    @SimplePropertyAttribute
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    /** The plug-in's position; plug-ins run in this order. */
    @SimplePropertyAttribute
    public int getRowKey() {
        return rowKey;
    }

    public void setRowKey(int rowKey) {
        this.rowKey = rowKey;
    }

    @SimplePropertyAttribute
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
