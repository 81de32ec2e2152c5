// Stand-in for the platform's class TXHandle.
package kd.bos.db.tx;

public class TXHandle {
}
