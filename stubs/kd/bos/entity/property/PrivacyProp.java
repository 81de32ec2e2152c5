// Stand-in for the platform's class PrivacyProp.
package kd.bos.entity.property;

public class PrivacyProp {
}
