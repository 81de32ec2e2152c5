// Stand-in for the platform's class ErrorCode.
package kd.bos.exception;

import java.io.Serializable;
import java.util.Objects;

/** An error code and its message template. */
public class ErrorCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ErrorCode)) {
            return false;
        }
        ErrorCode other = (ErrorCode) o;
        return Objects.equals(code, other.code) && Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
