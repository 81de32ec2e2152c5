// Stand-in for the platform's class CreaterProp.
package kd.bos.entity.property;

/** The creator of a bill. */
public class CreaterProp extends UserProp {
}
