// Stand-in for the platform's class QtyField.
package kd.bos.metadata.entity.businessfield;

public class QtyField {
}
