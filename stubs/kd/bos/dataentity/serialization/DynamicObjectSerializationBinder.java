// Stand-in for the platform's class DynamicObjectSerializationBinder.
package kd.bos.dataentity.serialization;

public class DynamicObjectSerializationBinder {
}
