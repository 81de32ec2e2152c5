// Stand-in for the platform's class MetaBuildContext.
package kd.bos.metadata;

public class MetaBuildContext {
}
