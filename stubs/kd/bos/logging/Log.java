// Stand-in for the platform's class Log.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A logger over java.util.logging; messages may carry "{}" placeholders. */
public class Log {

    private final Logger logger;

    public Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void debug(String msg) {
        logger.log(Level.FINE, msg);
    }

    public void info(String msg) {
        logger.log(Level.INFO, msg);
    }

    public void info(String msg, Object... args) {
        log(Level.INFO, msg, args);
    }

    public void warn(Throwable t) {
        logger.log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }

    public void warn(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public void error(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    public void error(Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
    }

    public void error(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    public void error(String msg, Object... args) {
        log(Level.SEVERE, msg, args);
    }

    private void log(Level level, String msg, Object... args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        Throwable thrown = null;
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        String text = msg == null ? "null" : msg;
        int from = 0;
        int at;
        while ((at = text.indexOf("{}", from)) >= 0 && args != null && argIndex < args.length) {
            sb.append(text, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(text.substring(from));
        if (args != null) {
            for (; argIndex < args.length; argIndex++) {
                if (args[argIndex] instanceof Throwable && argIndex == args.length - 1) {
                    thrown = (Throwable) args[argIndex];
                } else {
                    sb.append(' ').append(args[argIndex]);
                }
            }
        }
        logger.log(level, sb.toString(), thrown);
    }
}
