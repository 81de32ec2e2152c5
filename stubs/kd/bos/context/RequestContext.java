// Stand-in for the platform's class RequestContext.
package kd.bos.context;

public class RequestContext {
}
