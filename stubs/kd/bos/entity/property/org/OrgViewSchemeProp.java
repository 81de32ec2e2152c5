// Stand-in for the platform's class OrgViewSchemeProp.
package kd.bos.entity.property.org;

/** The organization view scheme an organization field shows its choices in. */
public class OrgViewSchemeProp {

    private String number;

    public String getNumber() {
        return number;
    }
}
