// Stand-in for the platform's class TextProp.
package kd.bos.entity.property;

public class TextProp {
}
