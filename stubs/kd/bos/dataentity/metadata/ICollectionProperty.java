// Stand-in for the platform's interface ICollectionProperty.
package kd.bos.dataentity.metadata;

/** A property holding a collection of entities (an entry). */
public interface ICollectionProperty extends IDataEntityProperty {

    IDataEntityType getItemType();
}
