// Stand-in for the platform's class AppInfo.
package kd.bos.entity;

/** A deployed app: its id, number (appId), cloud, visibility and deploy status. */
public class AppInfo extends AbstractNodeInfo {

    private String appId;
    private boolean visible = true;
    private String deployStatus = "2";

    /** The app's number. */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The cloud the app belongs to (its parent). */
    public String getCloudId() {
        return getParentId();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getDeployStatus() {
        return deployStatus;
    }

    public void setDeployStatus(String deployStatus) {
        this.deployStatus = deployStatus;
    }

    @Override
    public String getNodeType() {
        return "app";
    }
}
