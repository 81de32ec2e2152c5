// Stand-in for the platform's class BOSRuntime.
package kd.bos.entity;

/** The platform runtime's version. */
public class BOSRuntime {

    private BOSRuntime() {
    }

    public static String getVersion() {
        return "1.0";
    }
}
