// Stand-in for the platform's class UserProp.
package kd.bos.entity.property;

public class UserProp {
}
