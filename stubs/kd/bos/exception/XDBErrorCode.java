// Stand-in for the platform's class XDBErrorCode.
package kd.bos.exception;

/** Error codes of the sharded database layer. */
public class XDBErrorCode {

    public static final ErrorCode exceedShardingTableQueryLimit =
            new ErrorCode("xdb.exceedShardingTableQueryLimit", "%s");

    protected XDBErrorCode() {
    }
}
