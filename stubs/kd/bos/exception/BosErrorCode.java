// Stand-in for the platform's class BosErrorCode.
package kd.bos.exception;

/** The platform's common error codes. */
public class BosErrorCode {

    public static final ErrorCode bOS = new ErrorCode("bos.000", "%s");
    public static final ErrorCode systemError = new ErrorCode("bos.systemError", "%s");
    public static final ErrorCode sQL = new ErrorCode("bos.sql", "%s");
    public static final ErrorCode sQLRWTimeOut = new ErrorCode("bos.sqlRWTimeOut", "%s");
    public static final ErrorCode tableNotDefined = new ErrorCode("bos.tableNotDefined", "%s");
    public static final ErrorCode fieldNotExist = new ErrorCode("bos.fieldNotExist", "%s: %s");
    public static final ErrorCode metaNotFound = new ErrorCode("bos.metaNotFound", "%s");
    public static final ErrorCode paramError = new ErrorCode("bos.paramError", "%s");
    public static final ErrorCode reportHeadEmpty = new ErrorCode("bos.reportHeadEmpty", "The report has no column to export.");
    public static final ErrorCode reportPluginInitError = new ErrorCode("bos.reportPluginInitError", "%s");
    public static final ErrorCode reportQueryError = new ErrorCode("bos.reportQueryError", "%s");
    public static final ErrorCode variableNameNotFound = new ErrorCode("bos.variableNameNotFound", "%s");

    protected BosErrorCode() {
    }
}
