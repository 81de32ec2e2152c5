// Stand-in for the platform's class CoreLicenseServiceFacade.
package kd.bos.form;

public class CoreLicenseServiceFacade {
}
