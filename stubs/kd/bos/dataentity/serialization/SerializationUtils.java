// Stand-in for the platform's class SerializationUtils.
package kd.bos.dataentity.serialization;

public class SerializationUtils {
}
