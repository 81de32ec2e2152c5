// Stand-in for the platform's class PrivacyCenterTools.
package kd.bos.dataentity.privacy;

public class PrivacyCenterTools {
}
