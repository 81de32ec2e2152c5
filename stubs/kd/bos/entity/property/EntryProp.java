// Stand-in for the platform's class EntryProp.
package kd.bos.entity.property;

public class EntryProp {
}
