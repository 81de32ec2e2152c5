// Stand-in for the platform's class ListSelectedRowCollection.
package kd.bos.entity.datamodel;

public class ListSelectedRowCollection {
}
