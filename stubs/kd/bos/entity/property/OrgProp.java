// Stand-in for the platform's class OrgProp.
package kd.bos.entity.property;

public class OrgProp {
}
