// Stand-in for the platform's class ExceedShardingQueryLimit.
package kd.bos.xdb;

public class ExceedShardingQueryLimit {
}
