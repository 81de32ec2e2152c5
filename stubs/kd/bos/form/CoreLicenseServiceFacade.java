// Stand-in for the platform's class CoreLicenseServiceFacade.
package kd.bos.form;

/**
 * The licence facade; it grants no licensed feature.
 */
public final class CoreLicenseServiceFacade {

    private CoreLicenseServiceFacade() {
    }

    /** The licensed model type: 0, no special edition. */
    public static int getModelType() {
        return 0;
    }
}
