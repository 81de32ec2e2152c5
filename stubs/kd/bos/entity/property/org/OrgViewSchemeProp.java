// Stand-in for the platform's class OrgViewSchemeProp.
package kd.bos.entity.property.org;

public class OrgViewSchemeProp {
}
