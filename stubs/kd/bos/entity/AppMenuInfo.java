// Stand-in for the platform's class AppMenuInfo.
package kd.bos.entity;

/** A menu of an app; its parent is the app id or another menu id. */
public class AppMenuInfo extends AbstractNodeInfo {

    @Override
    public String getNodeType() {
        return "menu";
    }
}
