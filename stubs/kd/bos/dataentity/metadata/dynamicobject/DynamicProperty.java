// Stand-in for the platform's class DynamicProperty.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
}
