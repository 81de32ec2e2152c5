// Stand-in for the platform's class SqlParameter.
package kd.bos.dataentity;

public class SqlParameter {
}
