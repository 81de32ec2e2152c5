// Stand-in for the platform's interface IComplexProperty.
package kd.bos.dataentity.metadata;

/** A property holding one nested or referenced entity. */
public interface IComplexProperty extends IDataEntityProperty {

    IDataEntityType getComplexType();
}
