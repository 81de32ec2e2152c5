// Stand-in for the platform's class PrivacyDataConstant.
package kd.bos.db.privacy;

public class PrivacyDataConstant {
}
