// Stand-in for the platform's class MainOrgProp.
package kd.bos.entity.property;

public class MainOrgProp {
}
