// Stand-in for the platform's class DcJsonSerializer.
package kd.bos.dataentity.serialization;

public class DcJsonSerializer {
}
