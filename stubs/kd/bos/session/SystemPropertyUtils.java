// Stand-in for the platform's class SystemPropertyUtils.
package kd.bos.session;

/** System properties, optionally set per tenant as "&lt;tenant&gt;.&lt;key&gt;". */
public class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    /** The tenant's value of the property, else the plain system property, else null. */
    public static String getProptyByTenant(String key, String tenantId) {
        String v = tenantId == null ? null : System.getProperty(tenantId + "." + key);
        return v != null ? v : System.getProperty(key);
    }
}
