// Stand-in for the platform's class ItemClassTypeProp.
package kd.bos.entity.property;

public class ItemClassTypeProp {
}
