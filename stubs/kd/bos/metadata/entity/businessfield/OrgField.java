// Stand-in for the platform's class OrgField.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * A field referencing an organization, limited to the given organization functions.
 */
public class OrgField extends BasedataField {

    private String orgFuncs;

    /** The organization function ids, comma separated. */
    @SimplePropertyAttribute
    public String getOrgFuncs() {
        return orgFuncs;
    }

    public void setOrgFuncs(String orgFuncs) {
        this.orgFuncs = orgFuncs;
    }
}
