// Stand-in for the platform's class RuntimeMetaType.
package kd.bos.entity;

public class RuntimeMetaType {
}
