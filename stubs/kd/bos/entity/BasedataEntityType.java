// Stand-in for the platform's class BasedataEntityType.
package kd.bos.entity;

public class BasedataEntityType {
}
