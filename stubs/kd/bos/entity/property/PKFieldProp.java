// Stand-in for the platform's class PKFieldProp.
package kd.bos.entity.property;

public class PKFieldProp {
}
