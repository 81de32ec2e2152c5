// Stand-in for the platform's class KDException.
package kd.bos.exception;

/** The platform's runtime exception, carrying an error code and its format arguments. */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;
    private final Object[] args;

    public KDException(String message) {
        super(message);
        this.errorCode = BosErrorCode.systemError;
        this.args = new Object[0];
    }

    public KDException(ErrorCode errorCode, Object... args) {
        super(format(errorCode, args));
        this.errorCode = errorCode;
        this.args = args;
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
        this.args = args;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /** The code's message with {0}, %1 or %s style placeholders filled from args. */
    static String format(ErrorCode errorCode, Object... args) {
        String msg = errorCode == null ? null : errorCode.getMessage();
        if (msg == null) {
            msg = "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        boolean replaced = false;
        for (int i = 0; i < args.length; i++) {
            String v = String.valueOf(args[i]);
            String next = msg.replace("{" + i + "}", v).replace("%" + (i + 1) + "$s", v);
            replaced |= !next.equals(msg);
            msg = next;
        }
        if (!replaced) {
            try {
                String formatted = String.format(msg, args);
                if (!formatted.equals(msg)) {
                    return formatted;
                }
            } catch (RuntimeException e) {
                // not a java format string
            }
            StringBuilder sb = new StringBuilder(msg);
            for (Object a : args) {
                sb.append(sb.length() == 0 ? "" : " ").append(a);
            }
            return sb.toString();
        }
        return msg;
    }
}
