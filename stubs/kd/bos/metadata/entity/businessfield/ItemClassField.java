// Stand-in for the platform's class ItemClassField.
package kd.bos.metadata.entity.businessfield;

/**
 * A basedata field whose basedata type is chosen by another field.
 */
public class ItemClassField extends BasedataField {
}
