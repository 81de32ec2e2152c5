// Stand-in for the platform's class ParentBasedataField.
package kd.bos.metadata.entity.businessfield;

/**
 * The parent of a tree base data: a reference to a row of the same base data.
 */
public class ParentBasedataField extends BasedataField {
}
