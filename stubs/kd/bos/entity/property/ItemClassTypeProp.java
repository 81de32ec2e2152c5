// Stand-in for the platform's class ItemClassTypeProp.
package kd.bos.entity.property;

/** The field choosing which base data entity an item class field refers to. */
public class ItemClassTypeProp extends ComboProp {
}
