// Stand-in for the platform's class ItemClassField.
package kd.bos.metadata.entity.businessfield;

public class ItemClassField {
}
