package kd.bos.form.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.sdk.annotation.SdkPublic;

/**
 * Base of the operations a form runs: the operation key, the view it runs on and the permission
 * item checked for it. Subclasses do the work in invokeOperation.
 */
@SdkPublic
public abstract class FormOperate {

    private String operateKey;
    private String permissionItemId;
    private IFormView view;

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    /**
     * The permission item checked before the operation runs; null when the operation needs none.
     */
    public String getPermissionItemId() {
        return permissionItemId;
    }

    public void setPermissionItemId(String permissionItemId) {
        this.permissionItemId = permissionItemId;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /**
     * Runs the operation and reports its result.
     */
    public abstract OperationResult invokeOperation();
}
