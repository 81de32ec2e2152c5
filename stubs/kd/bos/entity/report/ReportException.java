// Stand-in for the platform's class ReportException.
package kd.bos.entity.report;

/** A report error, with how the client shows it. */
public class ReportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** How the message is shown. */
    public enum ShowType {
        SHOW_MESSAGE,
        SHOW_NOTIFICATION_MSG
    }

    private final ShowType showType;

    public ReportException(ShowType showType, String message) {
        super(message);
        this.showType = showType;
    }
}
