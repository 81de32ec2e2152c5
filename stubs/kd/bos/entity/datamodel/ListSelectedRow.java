// Stand-in for the platform's class ListSelectedRow.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
}
