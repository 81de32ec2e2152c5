// Stand-in for the platform's class DynamicObject.
package kd.bos.dataentity.entity;

public class DynamicObject {
}
