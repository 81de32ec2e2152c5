// Stand-in for the platform's class IntegerField.
package kd.bos.metadata.entity.commonfield;

public class IntegerField {
}
