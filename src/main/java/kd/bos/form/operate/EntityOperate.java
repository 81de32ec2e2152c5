/*
 * Abstract base for form operations that run an entity operation. invokeOperation only delegates
 * to the subclass's callEntityOperate and returns its result unchanged. Two boolean flags,
 * isRemoteInvoke and isCancelRefresh, are stored and exposed through plain accessors for callers
 * and subclasses to set and read.
 */
package kd.bos.form.operate;

import kd.bos.entity.operate.IEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public abstract class EntityOperate extends FormOperate implements IEntityOperate {

    boolean isRemoteInvoke;
    boolean isCancelRefresh;

    public boolean isRemoteInvoke() {
        return this.isRemoteInvoke;
    }

    public void setRemoteInvoke(boolean isRemoteInvoke) {
        this.isRemoteInvoke = isRemoteInvoke;
    }

    public boolean isCancelRefresh() {
        return this.isCancelRefresh;
    }

    public void setCancelRefresh(boolean isCancelRefresh) {
        this.isCancelRefresh = isCancelRefresh;
    }

    public abstract OperationResult callEntityOperate();

    public OperationResult invokeOperation() {
        return callEntityOperate();
    }
}
