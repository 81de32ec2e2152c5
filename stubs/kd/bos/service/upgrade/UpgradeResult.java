// Stand-in for the platform's class UpgradeResult: the upgrade service's result, the project's own.
package kd.bos.service.upgrade;

/** The upgrade service's name for the result of an upgrade plug-in's execution point. */
public class UpgradeResult extends kd.bos.form.upgrade.UpgradeResult {

    private static final long serialVersionUID = 1L;
}
