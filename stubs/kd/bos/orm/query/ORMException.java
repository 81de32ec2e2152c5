// Stand-in for the platform's class ORMException.
package kd.bos.orm.query;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/** An error of the ORM layer. */
public class ORMException extends KDException {

    private static final long serialVersionUID = 1L;

    /** Too many values in one IN condition. */
    public static final ErrorCode excessiveInParameters = new ErrorCode("orm.excessiveInParameters", "%s");

    /** A query or save the ORM cannot run (unknown entity or property, bad operator). */
    public static final ErrorCode ormError = new ErrorCode("orm.error", "%s");

    public ORMException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }
}
