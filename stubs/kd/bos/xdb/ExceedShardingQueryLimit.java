// Stand-in for the platform's class ExceedShardingQueryLimit.
package kd.bos.xdb;

/** A scope in which an over-wide query over sharded tables fails instead of running. */
public class ExceedShardingQueryLimit implements AutoCloseable {

    private ExceedShardingQueryLimit() {
    }

    public static ExceedShardingQueryLimit create() {
        return new ExceedShardingQueryLimit();
    }

    @Override
    public void close() {
    }
}
