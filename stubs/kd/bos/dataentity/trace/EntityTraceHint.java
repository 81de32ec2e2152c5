// Stand-in for the platform's class EntityTraceHint.
package kd.bos.dataentity.trace;

public class EntityTraceHint {
}
