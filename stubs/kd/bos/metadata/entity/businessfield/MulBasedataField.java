// Stand-in for the platform's class MulBasedataField.
package kd.bos.metadata.entity.businessfield;

public class MulBasedataField {
}
