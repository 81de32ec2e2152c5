package kd.bos.list.events;

import java.util.EventObject;

/**
 * Lets plug-ins switch the list's custom summary on or off.
 */
public class EnableCustomSumEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean enableCustomSum;

    public EnableCustomSumEvent(Object source) {
        super(source);
    }

    public boolean isEnableCustomSum() {
        return enableCustomSum;
    }

    public void setEnableCustomSum(boolean enableCustomSum) {
        this.enableCustomSum = enableCustomSum;
    }
}
