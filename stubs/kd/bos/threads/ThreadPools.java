// Stand-in for the platform's class ThreadPools.
package kd.bos.threads;

import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

/** Runs work on other threads. */
public class ThreadPools {

    private ThreadPools() {
    }

    /** Runs the task once on a new thread that sees a copy of the caller's request context. */
    public static Future<?> executeOnceIncludeRequestContext(String threadName, Runnable task) {
        RequestContext ctx = RequestContext.get().copy();
        java.util.concurrent.FutureTask<Object> future = new java.util.concurrent.FutureTask<>(() -> {
            RequestContext.set(ctx);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
            }
        }, null);
        Thread t = new Thread(future, threadName);
        t.setDaemon(true);
        t.start();
        return future;
    }
}
