// Stand-in for the platform's class CreaterProp.
package kd.bos.entity.property;

public class CreaterProp {
}
