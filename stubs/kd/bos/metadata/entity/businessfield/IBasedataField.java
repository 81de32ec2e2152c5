// Stand-in for the platform's interface IBasedataField.
package kd.bos.metadata.entity.businessfield;

/**
 * A field referencing basedata.
 */
public interface IBasedataField {

    /** The id of the referenced basedata entity. */
    String getBaseEntityId();
}
