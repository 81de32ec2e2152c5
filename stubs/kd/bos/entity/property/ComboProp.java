// Stand-in for the platform's class ComboProp.
package kd.bos.entity.property;

public class ComboProp {
}
