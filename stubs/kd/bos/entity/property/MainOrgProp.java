// Stand-in for the platform's class MainOrgProp.
package kd.bos.entity.property;

/** The main organization of a bill. */
public class MainOrgProp extends OrgProp {
}
