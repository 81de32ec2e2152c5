// Stand-in for the platform's class FieldProp.
package kd.bos.entity.property;

public class FieldProp {
}
