// Stand-in for the platform's class DecimalField.
package kd.bos.metadata.entity.commonfield;

public class DecimalField {
}
