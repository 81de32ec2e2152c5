// Stand-in for the platform's class EntityTracer.
package kd.bos.dataentity.trace;

public class EntityTracer {
}
