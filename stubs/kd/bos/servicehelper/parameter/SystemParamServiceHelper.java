// Stand-in for the platform's class SystemParamServiceHelper.
package kd.bos.servicehelper.parameter;

/** Public system parameters by key: none is set in the stand-in. */
public final class SystemParamServiceHelper {

    private SystemParamServiceHelper() {
    }

    /** The public parameter's value: null, as none is set. */
    public static Object loadPublicParameterFromCache(String key) {
        return null;
    }
}
