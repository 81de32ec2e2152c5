// Stand-in for the platform's class EntityTraceSpan.
package kd.bos.dataentity.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One traced section of work. The stand-in has no trace collector: spans are not realtime and
 * their tags are only kept on the span.
 */
public class EntityTraceSpan implements AutoCloseable {

    private final String type;
    private final String name;
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private final long start = System.nanoTime();
    private long durationNanos = -1;

    public EntityTraceSpan(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /** True when tags are shown live; never in the stand-in. */
    public boolean isRealtime() {
        return EntityTracer.isRealtime();
    }

    public void addTag(String key, Object value) {
        tags.put(key, value);
    }

    /** Adds a tag kept only in this process (not sent to a monitor). */
    public void addLocaleTag(String key, Object value) {
        tags.put(key, value);
    }

    @Override
    public void close() {
        if (durationNanos < 0) {
            durationNanos = System.nanoTime() - start;
        }
    }
}
