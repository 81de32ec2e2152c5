// Stand-in for the platform's class PrivacyProp.
package kd.bos.entity.property;

/** A text field holding private data, shown masked. */
public class PrivacyProp extends TextProp {
}
