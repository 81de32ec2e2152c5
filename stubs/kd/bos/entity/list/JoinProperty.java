// Stand-in for the platform's class JoinProperty.
package kd.bos.entity.list;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A property a query entity takes from a joined entity. */
public class JoinProperty extends DynamicProperty {
}
