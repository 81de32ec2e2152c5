// Stand-in for the platform's class MainEntityType.
package kd.bos.entity;

/** The runtime type of a main entity (a bill, a base data, a report's filter form …). */
public class MainEntityType extends EntityType {

    private String version;
    private String mainOrg;
    private PermissionControlType permissionControlType = new PermissionControlType();

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    /** The version of the entity's metadata: a new one each time the metadata is saved. */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The name of the main organization property, or null. */
    public String getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }

    public PermissionControlType getPermissionControlType() {
        return permissionControlType;
    }
}
