// Stand-in for the platform's class ComboItem.
package kd.bos.metadata.entity.commonfield;

public class ComboItem {
}
