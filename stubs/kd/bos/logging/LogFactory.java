// Stand-in for the platform's class LogFactory.
package kd.bos.logging;

/** Hands out loggers named after a class. */
public class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
