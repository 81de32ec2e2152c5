// Stand-in for the platform's class DataEntityType.
package kd.bos.dataentity.metadata.clr;

public class DataEntityType {
}
