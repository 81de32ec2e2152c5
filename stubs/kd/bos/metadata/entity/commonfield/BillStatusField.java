// Stand-in for the platform's class BillStatusField.
package kd.bos.metadata.entity.commonfield;

/**
 * The status field of a bill (or the data status of a base data), a combo of status values.
 */
public class BillStatusField extends ComboField {
}
