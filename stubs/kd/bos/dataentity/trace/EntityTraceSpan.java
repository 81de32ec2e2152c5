// Stand-in for the platform's class EntityTraceSpan.
package kd.bos.dataentity.trace;

public class EntityTraceSpan {
}
