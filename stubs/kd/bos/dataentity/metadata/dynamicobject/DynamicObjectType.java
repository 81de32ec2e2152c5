// Stand-in for the platform's class DynamicObjectType.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {
}
