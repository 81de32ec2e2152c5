// Stand-in for the platform's class ComboField.
package kd.bos.metadata.entity.commonfield;

public class ComboField {
}
