// Stand-in for the platform's class UpgradeResult.
package kd.bos.service.upgrade;

public class UpgradeResult {
}
