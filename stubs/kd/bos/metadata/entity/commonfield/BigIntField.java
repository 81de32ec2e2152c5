// Stand-in for the platform's class BigIntField.
package kd.bos.metadata.entity.commonfield;

public class BigIntField {
}
