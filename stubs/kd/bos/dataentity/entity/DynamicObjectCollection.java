// Stand-in for the platform's class DynamicObjectCollection.
package kd.bos.dataentity.entity;

public class DynamicObjectCollection {
}
