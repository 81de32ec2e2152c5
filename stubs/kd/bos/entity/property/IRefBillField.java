// Stand-in for the platform's interface IRefBillField.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IComplexProperty;

/** A property referring to a bill. */
public interface IRefBillField extends IComplexProperty {

    /** The number of the referenced bill entity. */
    String getBillEntityId();

    /** The name of the referenced bill's status field, whose audited bills hold "C"; or null. */
    String getBillStatus();

    boolean isShowOnlyAudited();
}
