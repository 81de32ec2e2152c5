// Stand-in for the platform's class DataEntityPropertyCollection.
package kd.bos.dataentity.metadata.clr;

public class DataEntityPropertyCollection {
}
