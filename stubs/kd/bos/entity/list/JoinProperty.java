// Stand-in for the platform's class JoinProperty.
package kd.bos.entity.list;

public class JoinProperty {
}
