// Stand-in for the platform's class CloudInfo.
package kd.bos.entity;

/** A business cloud of the system tree. */
public class CloudInfo extends AbstractNodeInfo {

    @Override
    public String getNodeType() {
        return "cloud";
    }
}
