// Stand-in for the platform's interface IBasedataField.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.entity.datamodel.IDataModel;

/** A property referring to base data of another entity. */
public interface IBasedataField extends IComplexProperty {

    /** The number of the referenced base data entity. */
    String getBaseEntityId();

    /** The referenced entity's number for the model's current data; the declared one here. */
    default String getBaseEntityId(IDataModel model) {
        return getBaseEntityId();
    }

    /** The property of the referenced entity that is shown ("name", "number" …). */
    String getDisplayProp();

    /** The name of the organization property that decides which base data may be used, or null. */
    String getOrgProp();

    /** The client type of the given list field key ("basedata"). */
    default String getClientType(String fieldKey) {
        return "basedata";
    }
}
