// Stand-in for the platform's class BosErrorCode.
package kd.bos.exception;

public class BosErrorCode {
}
