// Stand-in for the platform's class DataEntitySerializer.
package kd.bos.dataentity.serialization;

public class DataEntitySerializer {
}
