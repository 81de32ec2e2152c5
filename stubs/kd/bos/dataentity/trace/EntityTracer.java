// Stand-in for the platform's class EntityTracer.
package kd.bos.dataentity.trace;

/** Opens trace spans. */
public class EntityTracer {

    private EntityTracer() {
    }

    public static EntityTraceSpan create(String type, String name) {
        return new EntityTraceSpan(type, name);
    }

    public static EntityTraceSpan create(String type, String name, EntityTraceHint hint) {
        return new EntityTraceSpan(type, name);
    }

    /** True when spans are shown live; the stand-in has no live tracing. */
    public static boolean isRealtime() {
        return false;
    }
}
