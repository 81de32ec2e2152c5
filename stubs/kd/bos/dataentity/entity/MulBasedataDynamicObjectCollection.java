// Stand-in for the platform's class MulBasedataDynamicObjectCollection.
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection {
}
