// Stand-in for the platform's class BOSRuntime.
package kd.bos.entity;

/** The platform runtime's version. */
public class BOSRuntime {

    private static volatile String version = "1.0";

    private BOSRuntime() {
    }

    public static String getVersion() {
        return version;
    }
}
